// Stand-in for the Motu crash reporter SDK (not served): keeps the listener, uploads nothing.
package com.alibaba.motu.crashreporter;

import android.content.Context;

public class MotuCrashReporter {
    private static final MotuCrashReporter instance = new MotuCrashReporter();
    private IUTCrashCaughtListener listener;

    public static MotuCrashReporter getInstance() {
        return instance;
    }

    public boolean enable(Context context, String appId, String appKey, String appVersion, String channel, String userNick, ReporterConfigure configure) {
        return true;
    }

    public void setCrashCaughtListener(IUTCrashCaughtListener listener) {
        this.listener = listener;
    }
}
