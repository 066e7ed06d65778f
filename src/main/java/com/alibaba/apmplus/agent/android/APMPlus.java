package com.alibaba.apmplus.agent.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.apmplus.agent.android.logging.Logger;
import com.alibaba.apmplus.agent.android.logging.Logs;

public final class APMPlus {
	
	/**
	 * 采样率最大值
	 */
    public static final int SAMPLING_MAX = 10000;
    
    private static final Logger logger = Logs.getLogger();
    private static final String logTag = APMPlus.class.getName();
    
    /**
     * Uses full sampling, crash reporting on and INFO logging. With no secret given, the app key
     * stands in for it, as BootstrapApplication does.
     */
    public static final void init(Application application, String appKey, String channel) {
        init(application, appKey, appKey ,channel, null, SAMPLING_MAX, Boolean.TRUE,LogLevel.INFO);
    }
    
    /**
     *
     * @param application
     * @param appkey APMPlus的应用appkey
     * @param secret APMPlus应用secret
     * @param channel 应用的渠道号
     * @param version 版本号
     * @param sampling 1~10000,-1:则表示不修改
     * @param crashEnabled 是否使能crash特性
     * @param logLevel 日志级别
     */
    public static final void init(Application application, String appkey, String secret, String channel, String version,
			int sampling, boolean crashEnabled, LogLevel logLevel ) {

		// Empty counts the same as null. Both throw after logging.
		if (TextUtils.isEmpty(appkey)) {
			Log.w(logTag, "appkey == null");
			throw new NullPointerException("appkey == null");
		}

		if (TextUtils.isEmpty(channel)) {
			Log.w(logTag, "channel == null");
			throw new NullPointerException("channel == null");
		}
		
		// A missing secret only logs and returns, unlike appkey and channel, which throw.
		if(TextUtils.isEmpty(secret)){
			Log.w(logTag, "secret == null");
			return;
		}
		ApmConfig config = ApmConfig.create(appkey, secret)
				.setLogLevel(logLevel);
		// -1 keeps the current sampling. Any value of 1 or less becomes SAMPLING_MAX, as does
		// anything above it. For example, 0 and 1 both become 10000, 20000 becomes 10000, and 500
		// stays 500.
		if (sampling != -1) {
			if (sampling <= 1) {
				sampling = SAMPLING_MAX;
			} else if (sampling > SAMPLING_MAX) {
				sampling = SAMPLING_MAX;
			}
			config.setSampling(sampling);

		}
		// Crash reporting is only switched when it is turned off. true leaves the config default.
		if (crashEnabled != true) {
			config.setEnableCrash(crashEnabled);
		}
		Log.w(logTag, "created appkey:[" + appkey + "]level:[" + logLevel
				+ "]crash:[" + crashEnabled + "]sampling:[" + sampling + "]");
		// The literal text "null" is treated as no channel.
		if (!TextUtils.isEmpty(channel) && !TextUtils.equals(channel, "null")) {
			config.setChannel2(channel);
			Log.w(logTag, "created channel:[" + channel + "]");
		}

		if (!TextUtils.isEmpty(version)) {
			config.setAppVersion2(version);
			Log.w(logTag, "created appVersion:[" + version + "]");
		}

		// Must come last so that every setting above is applied before start.
		config.start(application);
		Log.w(logTag, "created succcessfully");

	}
  

    /**
     * 设置apk的version信息
     * @param context Context of the activity or service.
     * @param appVersion apk的version信息
     */
    public static final void setAppVersion(final Context context,final String appVersion) {
		if (context == null) {
			logger.error("setUserToken failed context = null");
			return;
		}

		if (TextUtils.isEmpty(appVersion)) {
			logger.error("setUserToken failed logDir = null");
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putString("app_version", appVersion);
		// The type codes used by these commands are 1 user token, 2 log dir, 3 close log dir and 4
		// app version.
		sendCommandWithExtras(context, 4, bundle);
	}
    
    /**
     * 设置日志目录
     * @param context
     * @param logDir 日志目录
     * @deprecated
     */
    @Deprecated
    public static final void openLogDir(final Context context,final String logDir) {
		if (context == null) {
			logger.error("setUserToken failed context = null");
			return;
		}

		if (TextUtils.isEmpty(logDir)) {
			logger.error("setUserToken failed logDir = null");
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putString("debug_dir", logDir);
		sendCommandWithExtras(context, 2, bundle);
	}

	/**
	 * 关闭日志目录
	 * 
	 * @param context
	 */
	public static final void closeLogDir(final Context context) {
		if (context == null) {
			logger.error("setUserToken failed context = null");
			return;
		}
		sendCommand(context, 3);
	}

	/**
	 * 设置被监控应用用户的内部用户token
	 * 
	 * @param context Context of the activity or service.
	 * @param userToken 用户标示，由使用该SDK的应用指定
	 */
	public static final void setUserToken(final Context context, final String userToken) {
		if (context == null) {
			logger.error("setUserToken failed context = null");
			return;
		}

		if (TextUtils.isEmpty(userToken)) {
			logger.error("setUserToken failed userToken = null");
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putString("user_token", userToken);
		sendCommandWithExtras(context, 1, bundle);
	}
    
    /**
     * 已废弃，无操作
     * @deprecated
     */
    @Deprecated
    public static final void putUserData(final Context context,final String key,final String value) {
      
    }
    
    /**
     * 已废弃，无操作
     * @deprecated
     */
    @Deprecated
    public static void setUserSceneTag(final Context context, final String userSceneTag) {
       
    }

    /**
     * 已废弃，无操作
     * @deprecated 
     */
    @Deprecated
    public static void setAttachmentLog(final Context context, final String attachmentLog) {
       
    }
    
    /**
     * 已废弃，无操作
     * @deprecated
     */
    @Deprecated
    public static void removeAllUserData(final Context context) {
       
    }
    

    private static void sendCommand(final Context context, final int type) {
    	sendCommandWithExtras(context, type, null);
    }
    
    /**
     * A local broadcast, so the command stays inside this app and no other app can send one. Any
     * failure is logged and swallowed, so callers never see an exception.
     */
    private static void sendCommandWithExtras(final Context context, final int type, Bundle bundle) {
    	try {
            Intent intent = new Intent("com.alibaba.apmplus.android.ACTION");
            intent.setPackage(context.getPackageName());
    		intent.putExtra("type", type);
    		if (bundle != null) {
    			intent.putExtras(bundle);
    		}
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Throwable e) {
        	logger.errorWithCause("setUserToken", e);
        }
    }
}
