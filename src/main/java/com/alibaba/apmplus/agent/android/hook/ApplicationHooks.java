package com.alibaba.apmplus.agent.android.hook;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Puts the real (delegate) application in the bootstrap's place in the framework: the activity
 * thread's initial and listed applications and each loaded package's application, so that
 * getApplication() and getApplicationContext() hand out the delegate.
 */
public final class ApplicationHooks {
	private static final String TAG = ApplicationHooks.class.getName();

	public static void install(Application bootstrap, Context context, Application delegate, Object externalResourceFile) {
		if (delegate == null) {
			return;
		}
		try {
			Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
			Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
			if (activityThread != null) {
				Field initialApplication = field(activityThreadClass, "mInitialApplication");
				if (initialApplication.get(activityThread) == bootstrap) {
					initialApplication.set(activityThread, delegate);
				}
				List<Application> allApplications = (List<Application>) field(activityThreadClass, "mAllApplications").get(activityThread);
				for (int i = 0; i < allApplications.size(); i++) {
					if (allApplications.get(i) == bootstrap) {
						allApplications.set(i, delegate);
					}
				}
				for (String name : new String[] {"mPackages", "mResourcePackages"}) {
					Map<String, WeakReference<?>> packages = (Map<String, WeakReference<?>>) field(activityThreadClass, name).get(activityThread);
					for (WeakReference<?> ref : packages.values()) {
						replaceApplication(ref.get(), bootstrap, delegate);
					}
				}
			}
			Context base = ((ContextWrapper) context).getBaseContext();
			replaceApplication(field(base.getClass(), "mPackageInfo").get(base), bootstrap, delegate);
		} catch (Throwable e) {
			Log.e(TAG, "install", e);
		}
	}

	private static void replaceApplication(Object loadedApk, Application bootstrap, Application delegate) throws Exception {
		if (loadedApk == null) {
			return;
		}
		Field application = field(loadedApk.getClass(), "mApplication");
		if (application.get(loadedApk) == bootstrap) {
			application.set(loadedApk, delegate);
		}
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
