// Stand-in for the UT analytics SDK (not served): keeps its settings, sends nothing.
package com.ut.mini;

import android.app.Application;
import android.content.Context;

import com.ut.mini.core.sign.UTBaseRequestAuthentication;

public class UTAnalytics {
    private static final UTAnalytics instance = new UTAnalytics();
    private final UTTracker tracker = new UTTracker();

    public static UTAnalytics getInstance() {
        return instance;
    }

    public void turnOnDebug() {
    }

    public void turnOffAutoPageTrack() {
    }

    public void setContext(Context context) {
    }

    public void setAppApplicationInstance(Application application) {
    }

    public void setChannel(String channel) {
    }

    public void setAppVersion(String appVersion) {
    }

    public void setRequestAuthentication(UTBaseRequestAuthentication authentication) {
    }

    public UTTracker getTracker(String trackId) {
        return tracker;
    }
}
