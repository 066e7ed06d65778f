// Stand-in for the WeChat SDK's event handler (com.tencent.mm.sdk.openapi, IWXAPIEventHandler, obfuscated "e").
package com.tencent.mm.sdk.openapi;

public interface e {
    /** a request from WeChat */
    void a(a_2 req);

    /** a response from WeChat */
    void a(b resp);
}
