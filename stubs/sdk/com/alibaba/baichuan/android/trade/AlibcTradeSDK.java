// Stand-in for the Taobao trade SDK's entry point (com.alibaba.baichuan.android.trade.AlibcTradeSDK).
// Nothing to set up here: init answers success at once.
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    private static boolean forceH5;

    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        callback.onSuccess();
    }

    public static void setForceH5(boolean force) {
        forceH5 = force;
    }

    public static void destory() {
    }
}
