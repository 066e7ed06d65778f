// Stand-in for the WeChat SDK's response base class (com.tencent.mm.sdk.openapi, BaseResp, obfuscated "b").
// Not the vendor's code.
package com.tencent.mm.sdk.openapi;

public abstract class b {
    /** error code: 0 ok, -2 cancelled */
    public int a;

    /** the response type (1 = sign-in, 2 = send message) */
    public abstract int a();
}
