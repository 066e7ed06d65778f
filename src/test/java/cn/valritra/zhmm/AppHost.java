package cn.valritra.zhmm;

import android.app.ActivityThread;
import android.app.Application;
import android.support.v4.content.LocalBroadcastManager;

import cn.valritra.dt.cache.DaoHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part that Robolectric leaves out: like the framework, it hands new activities the
 * application that the package's LoadedApk holds (after the APM bootstrap's hook, MainApplication);
 * and like a new process, it starts with no local broadcast receivers and no database session left
 * from an earlier test.
 */
public final class AppHost {
    private AppHost() {
    }

    public static Application boot() {
        RuntimeEnvironment.getApplication();
        RuntimeEnvironment.application = ActivityThread.currentApplication();
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(DaoHelper.class, "daoSession", null);
        return RuntimeEnvironment.application;
    }
}
