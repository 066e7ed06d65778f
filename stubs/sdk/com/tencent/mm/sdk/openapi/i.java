// Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi, WXAPIFactory, obfuscated "i").
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class i {
    public static d a(Context context, String appId, boolean checkSignature) {
        return new IWXAPI();
    }
}
