/*
 * Configures and starts a monitoring agent for an Android app: a builder-style instance collects
 * the app key, secret, channel, version, sampling rate, log level and crash switch, then start()
 * runs the setup once per process. start() installs the logger, registers a local broadcast
 * receiver for runtime commands, prepares a temp directory, resolves the app version, then starts
 * UTAnalytics/AppMonitor, the crash reporter and activity lifecycle callbacks in that order. A
 * shared-preferences file holds a user token and an app version that the broadcast commands write
 * and a later start() reads.
 */
package com.alibaba.apmplus.agent.android;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.apmplus.agent.android.lifecycle.ActivityLifecycleLogger;
import com.alibaba.apmplus.agent.android.lifecycle.CrashReportListener;
import com.alibaba.apmplus.agent.android.logging.LogcatLogger;
import com.alibaba.apmplus.agent.android.logging.Logger;
import com.alibaba.apmplus.agent.android.logging.Logs;
import com.alibaba.apmplus.agent.android.logging.NoOpLogger;
import com.alibaba.apmplus.agent.android.report.ApmReporter;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.UTBaseRequestAuthentication;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ApmConfig {

    private static final Logger logger = Logs.getLogger();
    /**
     * Static and shared by all instances; it is set only after every start step has run without
     * throwing, so a failed start leaves it false and a later call repeats the whole sequence.
     */
    private static AtomicBoolean started = new AtomicBoolean(false);

    private String appKey;
    private String appSecret;
    private String channel;
    /**
     * Passed to AppMonitor.setSampling outside DEBUG; in DEBUG, startAppMonitor resets it to
     * 10000.
     */
    private int sampling = 10000;
    /**
     * Set to true in the constructor and changed by no setter here, so start() installs a
     * LogcatLogger.
     */
    private boolean defaultLogger;
    private LogLevel logLevel;

    private boolean enableCrash = true;
    private Application application;
    private Context mContext;
    /**
     * Starts null; checkVersion may replace it with a stored or package version before the
     * analytics and crash reporter read it.
     */
    private String appVersion = null;

    private ApmConfig(String appKey, String appSecret) {

        this.appKey = appKey;
        this.appSecret = appSecret;
        this.defaultLogger = true;
        this.logLevel = LogLevel.INFO;
    }

    static final ApmConfig create(String appKey, String appSecret) {
        return new ApmConfig(appKey, appSecret);
    }

    final ApmConfig setAppVersion2(String version) {
        this.appVersion = version;
        return this;
    }

    final ApmConfig setSampling(int sampling) {
        this.sampling = sampling;
        return this;
    }

    final ApmConfig setEnableCrash(boolean enable) {
        this.enableCrash = enable;
        return this;
    }

    final ApmConfig setChannel2(String channel) {
        this.channel = channel;
        return this;
    }

    final ApmConfig setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    /**
     * The steps below depend on their order: the logger is installed first so later steps log
     * through it, and checkVersion runs before startAppMonitor and startCrashReporter because both
     * read appVersion. Any Throwable is logged and swallowed, so start() never throws to the
     * caller.
     */
    final void start(Application application) {
        if (!started.get()) {
            try {
                this.application = application;
                this.mContext = application.getBaseContext();

                Logger agentLogger;
                if (defaultLogger) {
                    agentLogger = new LogcatLogger();
                } else {
                    agentLogger = new NoOpLogger();
                }
                agentLogger.setLevel(logLevel);

                Logs.setLogger(agentLogger);
                registerCommandReceiver();
                prepareTempDir();
                AgentInfo.init(mContext, logLevel);
                checkVersion(this.application);
                startAppMonitor();
                startCrashReporter();
                registerActivityCallbacks();

                // The flag was false at the check above, so a failed compare-and-set means another
                // call marked the agent started while these steps ran.
                if(!started.compareAndSet(false, true)) {
                    logger.error("Failed to detect APMPlus instrumentation.  Something likely went wrong during your build process and you should contact apm-support.example");
                }
            } catch (Throwable ex) {
                logger.errorWithCause("Error occurred while starting the APMPlus agent!", ex);
            }
        } else {
            logger.debug("APMPlus is already running.");
        }
    }

    private final void registerActivityCallbacks() {
        // Lifecycle callback registration needs API level 14 or higher; on older devices neither
        // kind of callback is registered.
        if (Build.VERSION.SDK_INT >= 14) {// Build.VERSION_CODES.ICE_CREAM_SANDWICH
            Log.w("apmplus.agnet", "registerActivityLifecycle");
            ActivityLifecycleLogger lifeCycleLogger = new ActivityLifecycleLogger();
            if (lifeCycleLogger instanceof Application.ActivityLifecycleCallbacks) {
                try {
                    // Lifecycle callbacks are registered only when the application context is an
                    // Application, and any exception there is ignored. Component callbacks below
                    // are registered on the given application either way.
                    if (application.getApplicationContext() instanceof Application) {
                        Application context = (Application) application.getApplicationContext();
                        context.registerActivityLifecycleCallbacks(lifeCycleLogger);
                    }
                } catch (Exception e) {
                }
            }
            application.registerComponentCallbacks(lifeCycleLogger);
        }
    }

    private void startCrashReporter() {
        try {
            if (this.enableCrash) {
                // Reads the token stored by command type 1; it is "" when none has been stored.
                String userNick = getUserToken(this.mContext);
                ReporterConfigure configure = new ReporterConfigure();

                if (logLevel == LogLevel.DEBUG) {
                    configure.setEnableDebug(true);
                }

                configure.setEnableDumpRadioLog(true);
                configure.setEnableDumpEventsLog(true);
                configure.setEnableCatchANRException(true);
                configure.setEnableANRMainThreadOnly(true);
                configure.enableDeduplication = false;
                configure.enableBreakPadDump = false;

                // The reporter is given appKey with "@android" appended as its first identifier,
                // plus the resolved appVersion and channel.
                MotuCrashReporter.getInstance().enable(application.getApplicationContext(), appKey + "@android", appKey, appVersion, channel, userNick, configure);
                MotuCrashReporter.getInstance().setCrashCaughtListener(new CrashReportListener(application.getPackageName(), appVersion, null, null));
                ApmReporter.reportCrash();

                logger.info("crash start successfully");

            } else {
                logger.info("crash close");
            }
        } catch (Throwable e) {
            logger.errorWithCause("startCrash", e);
        }
    }

    private final void startAppMonitor() {

        logger.info("startAppMonitor begin");
        if (logLevel == LogLevel.DEBUG) {
            // DEBUG overrides any sampling set by setSampling, and AppMonitor logging is then
            // enabled instead of applying a sampling rate.
            sampling = 10000;
            UTAnalytics.getInstance().turnOnDebug();
        }

        logger.info("startAppMonitor begin sampling[" + sampling + "]");
        UTAnalytics.getInstance().turnOffAutoPageTrack();
        UTAnalytics.getInstance().setContext(application.getBaseContext());
        UTAnalytics.getInstance().setAppApplicationInstance(application);
        UTAnalytics.getInstance().setChannel(channel);

        if (!TextUtils.isEmpty(appVersion))
            UTAnalytics.getInstance().setAppVersion(appVersion);

        UTBaseRequestAuthentication authEntity = null;

        // With an empty or null secret, the app key is used as both the key and the secret for
        // request authentication.
        if (TextUtils.isEmpty(appSecret)) {
            authEntity = new UTBaseRequestAuthentication(appKey, appKey);
        } else {
            authEntity = new UTBaseRequestAuthentication(appKey, appSecret);
        }

        UTAnalytics.getInstance().setRequestAuthentication(authEntity);

        if (logLevel == LogLevel.DEBUG) {
            AppMonitor.enableLog(true);
        } else {
            AppMonitor.setSampling(sampling);
        }

        ApmReporter.registerMeasures();
        ApmReporter.reportAuth();

        logger.info("startAppMonitor end");
    }

    private final void prepareTempDir() {
        // The path is built from the app's private files directory. The temp dir is registered
        // with AgentInfo whether or not the directory already existed, and command types 2 and 3
        // can replace or clear it later.
        String path = application.getFilesDir() + "/tmp";
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();
        AgentInfo.setTempDir(path);
    }

    /**
     * Precedence: a version stored through command type 4 wins, then a version given to
     * setAppVersion2, then the package's versionName. For example, with nothing stored and no
     * version given, a package versionName of "2.1" becomes appVersion. Exceptions such as a
     * missing package are logged and appVersion keeps its current value.
     */
    private void checkVersion(Application app) {
        try {
            String ver = getAppVersion(app);
            if (!TextUtils.isEmpty(ver)) {
                appVersion = ver;
            } else if (TextUtils.isEmpty(appVersion)) {
                PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(),0);
                appVersion = packageInfo.versionName;
            }
        } catch (Exception e) {
            logger.errorWithCause("checkVersion", e);
        }
    }

    private final static String APP_USER_TOKEN_FILE = "app_user_token";
    private final static String APM_COMMAND_ACTION = "com.alibaba.apmplus.android.ACTION";
    private final static String USER_TOKEN = "user_token";
    private final static String APP_VERSION = "app_version";

    // 注册apm命令
    private void registerCommandReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(APM_COMMAND_ACTION);
        // Uses LocalBroadcastManager, so only intents sent inside this app's process reach the
        // receiver.
        LocalBroadcastManager.getInstance(application).registerReceiver(commandReceiver, filter);
    }

    private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                if (TextUtils.equals(intent.getAction(), APM_COMMAND_ACTION)) {
                    // A missing "type" extra yields -1, which falls to default and is ignored.
                    int type = intent.getIntExtra("type", -1);

                    switch (type) {
                        case 1:
                            String userToken = intent.getStringExtra(USER_TOKEN);
                            setUserToken(context, userToken);
                            break;
                        case 2:
                            String debugDir = intent.getStringExtra("debug_dir");
                            if (!TextUtils.isEmpty(debugDir)) {
                                // Redirects the agent's temp dir to the given path; an empty or
                                // missing "debug_dir" leaves it unchanged.
                                AgentInfo.setTempDir(debugDir);
                                logger.debug("open debug dir[" + debugDir + "] successfully");
                            } else {
                                logger.warning("open debug dir failed");
                            }
                            break;
                        case 3:
                            logger.debug("close debug");
                            AgentInfo.clearTempDir();
                            break;
                        case 4:
                            // This local shadows the appVersion field, so the field is not
                            // touched; the value is only stored, and checkVersion picks it up on
                            // the next start().
                            String appVersion = intent.getStringExtra("app_version");
                            setAppVersion(context, appVersion);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Throwable e) {
                logger.errorWithCause("broadcastReceiver failed", e);
            }
        }
    };

    private static final void setUserToken(Context context, String ut) {
        // Mode 4 is Context.MODE_MULTI_PROCESS. The same file is shared by the token and version
        // helpers, and commit() writes it synchronously.
        SharedPreferences sp = context.getSharedPreferences(APP_USER_TOKEN_FILE, 4);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_TOKEN, ut);
        editor.commit();
    }

    private static final String getUserToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(APP_USER_TOKEN_FILE, 4);
        return sp.getString(USER_TOKEN, "");
    }

    private static final void setAppVersion(Context context, String version) {
        SharedPreferences sp = context.getSharedPreferences(APP_USER_TOKEN_FILE, 4);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(APP_VERSION, version);
        editor.commit();
    }

    private static final String getAppVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences(APP_USER_TOKEN_FILE, 4);
        // Returns null when no version has been stored, which checkVersion treats as empty.
        return sp.getString(APP_VERSION, null);
    }

}
