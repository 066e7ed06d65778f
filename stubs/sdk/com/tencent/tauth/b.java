// Stand-in for the QQ open SDK's result listener (com.tencent.tauth, IUiListener, obfuscated "b").
package com.tencent.tauth;

public interface b {
    /** complete */
    void a(Object response);

    /** error */
    void a(d error);

    /** cancelled */
    void a();
}
