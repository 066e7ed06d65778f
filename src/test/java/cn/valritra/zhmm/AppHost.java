package cn.valritra.zhmm;

import android.app.ActivityThread;
import android.app.Application;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * The host's part that Robolectric leaves out: like the framework, it hands new activities the
 * application that the package's LoadedApk holds (after the APM bootstrap's hook, MainApplication);
 * and like a new process, it starts with no local broadcast receivers left from an earlier test.
 */
public final class AppHost {
    private AppHost() {
    }

    public static Application boot() {
        RuntimeEnvironment.getApplication();
        RuntimeEnvironment.application = ActivityThread.currentApplication();
        try {
            Field receivers = LocalBroadcastManager.class.getDeclaredField("mInstance");
            receivers.setAccessible(true);
            receivers.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return RuntimeEnvironment.application;
    }
}
