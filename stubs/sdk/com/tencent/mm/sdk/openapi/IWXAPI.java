// Stand-in for the WeChat SDK's API object (com.tencent.mm.sdk.openapi.IWXAPI), readable names over "d".
package com.tencent.mm.sdk.openapi;

public class IWXAPI extends d {
    public boolean registerApp(String appId) {
        return true;
    }

    public boolean sendReq(a_2 req) {
        return a(req);
    }
}
