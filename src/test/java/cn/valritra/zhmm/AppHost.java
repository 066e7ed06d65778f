package cn.valritra.zhmm;

import android.app.ActivityThread;
import android.app.Application;

import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part that Robolectric leaves out: like the framework, it hands new activities the
 * application that the package's LoadedApk holds (after the APM bootstrap's hook, MainApplication).
 */
public final class AppHost {
    private AppHost() {
    }

    public static Application boot() {
        RuntimeEnvironment.getApplication();
        RuntimeEnvironment.application = ActivityThread.currentApplication();
        // A new process has no local receivers: drop those an earlier test's screens registered.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        return RuntimeEnvironment.application;
    }
}
