// Stand-in for the Taobao trade SDK's sign-in callback (com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback).
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcLoginCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
