package cn.valritra.zhmm;

import android.app.ActivityThread;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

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
        return RuntimeEnvironment.application;
    }
}
