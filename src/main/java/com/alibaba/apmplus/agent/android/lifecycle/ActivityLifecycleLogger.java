/*
 * Records each activity lifecycle transition in the shared OperationTracker singleton and echoes
 * it to logcat under the "ActivityLifecycle" tag. The memory and configuration callbacks only
 * write to logcat. Each activity callback follows the same order: take the trimmed runtime class
 * name, record a name/event pair with the tracker, then log. Any Throwable is swallowed, so a
 * failing tracker or null activity cannot escape into the platform's lifecycle dispatch. Saving
 * instance state records nothing.
 */
package com.alibaba.apmplus.agent.android.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.apmplus.agent.android.operation.OperationTracker;
import com.alibaba.apmplus.agent.android.logging.Logger;
import com.alibaba.apmplus.agent.android.logging.Logs;

public final class ActivityLifecycleLogger implements android.app.Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    private static final Logger logger = Logs.getLogger();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        try {
            // The name comes from the activity's runtime class, so a subclass is recorded under
            // its own fully qualified name, not under a base class.
            String name = activity.getClass().getName().trim();
            // The event strings passed here are the values stored with the name; readers of the
            // tracker's history depend on these exact literals.
            OperationTracker.getInstance().recordOperation(name, "onCreated");
            Log.i("ActivityLifecycle", "activityLifecycleCallbacks--->onActivityCreated [" + name + "]");
        } catch (Throwable t) {
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            String name = activity.getClass().getName().trim();
            OperationTracker.getInstance().recordOperation(name, "onStarted");
            Log.i("ActivityLifecycle", "activityLifecycleCallbacks--->onActivityStarted [" + name + "]");
        } catch (Throwable t) {
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            String name = activity.getClass().getName().trim();
            OperationTracker.getInstance().recordOperation(name, "onResumed");
            Log.i("ActivityLifecycle", "activityLifecycleCallbacks--->onActivityResumed [" + name + "]");
        } catch (Throwable t) {
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            String name = activity.getClass().getName().trim();
            OperationTracker.getInstance().recordOperation(name, "onPaused");
            Log.i("ActivityLifecycle", "activityLifecycleCallbacks--->onActivityPaused [" + name + "]");
        } catch (Throwable t) {
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        try {
            String name = activity.getClass().getName().trim();
            OperationTracker.getInstance().recordOperation(name, "onStopped");
            Log.i("ActivityLifecycle", "activityLifecycleCallbacks--->onActivityStopped [" + name + "]");
        } catch (Throwable t) {
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            String name = activity.getClass().getName().trim();
            // The recorded literal is "onDestoryed", spelled as shown; anything matching destroy
            // events in the tracker history must use this exact string.
            OperationTracker.getInstance().recordOperation(name, "onDestoryed");
            Log.i("ActivityLifecycle", "activityLifecycleCallbacks--->onActivityDestroyed [" + name + "]");
        } catch (Throwable t) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("ActivityLifecycle", "componentCallbacks--->onConfigurationChanged");
    }

    @Override
    public void onLowMemory() {
        Log.i("ActivityLifecycle", "componentCallbacks--->onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        // The level argument is not written out, so every trim level produces the same log line.
        Log.i("ActivityLifecycle", "componentCallbacks--->onTrimMemory");
    }
}
