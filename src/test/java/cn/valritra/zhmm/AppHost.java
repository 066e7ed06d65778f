package cn.valritra.zhmm;

import android.app.ActivityThread;
import android.app.Application;
import android.support.v4.content.LocalBroadcastManager;

import cn.valritra.dt.cache.DaoHelper;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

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
        clear(LocalBroadcastManager.class, "mInstance");
        clear(DaoHelper.class, "daoSession");
        return RuntimeEnvironment.application;
    }

    private static void clear(Class<?> owner, String staticField) {
        try {
            Field field = owner.getDeclaredField(staticField);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
