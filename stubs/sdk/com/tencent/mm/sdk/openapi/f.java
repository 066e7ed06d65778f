// Stand-in for the WeChat SDK's sign-in request/response (com.tencent.mm.sdk.openapi, SendAuth, obfuscated "f").
package com.tencent.mm.sdk.openapi;

public class f {
    /** sign-in request */
    public static class a_2 extends com.tencent.mm.sdk.openapi.a_2 {
        /** scope */
        public String b;
        /** state */
        public String c;

        @Override
        public int a() {
            return 1;
        }
    }

    /** sign-in response */
    public static class b extends com.tencent.mm.sdk.openapi.b {
        /** the authorization code */
        public String e;

        @Override
        public int a() {
            return 1;
        }
    }
}
