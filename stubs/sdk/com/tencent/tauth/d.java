// Stand-in for the QQ open SDK's error (com.tencent.tauth, UiError, obfuscated "d").
package com.tencent.tauth;

public class d {
    /** error detail */
    public String c;
}
