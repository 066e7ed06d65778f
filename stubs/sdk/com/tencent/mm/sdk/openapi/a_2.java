// Stand-in for the WeChat SDK's request base class (com.tencent.mm.sdk.openapi, BaseReq, obfuscated name
// "a" as the callers use it). Not the vendor's code.
package com.tencent.mm.sdk.openapi;

public abstract class a_2 {
    public String transaction;

    /** the request type (1 = sign-in, 2 = send message) */
    public abstract int a();
}
