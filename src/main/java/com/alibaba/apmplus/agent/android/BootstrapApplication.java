/*
 * Acts as the app's Application. Before the base context is attached it reads agent settings from
 * the manifest meta-data and builds the real application named there, then forwards
 * attachBaseContext and onCreate to that delegate. Between its own onCreate and the delegate's, it
 * starts the agent through APMPlus.init unless the APK is debuggable and forcing is off. Order
 * matters: loadMetaData must run before createDelegate, which needs the class name it loads, and
 * startApm later reads the fields it fills. Subclasses can add work in installMultiDex, which runs
 * right after the base context is attached.
 */
package com.alibaba.apmplus.agent.android;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.apmplus.agent.android.hook.ApplicationHooks;

import java.lang.reflect.Method;

/**
 * APM's Application
 */
public class BootstrapApplication extends Application {

	private static final String TAG = BootstrapApplication.class.getName();
	private String channel;
	private LogLevel logLevel;
	private String version;
	private Application delegate;
	private String applicationClassName;
	/**
	 * If loadMetaData fails before it reads the sampling key, this stays -1, which APMPlus.init
	 * treats as "leave sampling unchanged". Otherwise it defaults to SAMPLING_MAX.
	 */
	private int sampling = -1;
	private boolean crashEnabled = true;
	/**
	 * When true, the agent starts even in a debuggable build.
	 */
	private boolean enabled = false;
	private Application self;
	private String appKey;
	private String appSecret;

	@Override
	public void onCreate() {
		ApplicationHooks.install(this, this, delegate, null);
		super.onCreate();
		self = this;

		// run() is called directly, so startApm executes synchronously on the main thread before
		// the delegate's onCreate, not on a new thread.
		new Runnable(){
			@Override
		    public void run() {
		        startApm();
		    }
		}.run();
		if (delegate != null){
			delegate.onCreate();
		}
		
	}
	private void startApm(){
		try{
			// A debuggable build without FORCE_ENABLED only logs. A release build starts the
			// agent, and so does a build where isApkDebuggable fails and returns false. Any
			// exception from APMPlus.init is caught and logged, including the NullPointerException
			// it throws for the default empty channel.
			if (enabled || !isApkDebuggable(this)) {
				APMPlus.init(self, appKey, appSecret, channel, version, sampling, crashEnabled, logLevel);
				Log.w(TAG, "BootstrapApplication created succcessfully");
			}else{
			    Log.w(TAG, "$start_apm_plus apk mode【debug]");
            }
		 }catch (Throwable ignored){
			 Log.e(TAG, "$start_apm_plus", ignored);
		 }
	}
	

	/**
	 * invoked by system framework before onCreate
	 * 
	 */
	@Override
	protected void attachBaseContext(final Context base) {
		loadMetaData(base);
		createDelegate();
		super.attachBaseContext(base);
		// Runs after super.attachBaseContext so that a subclass hook sees an attached context.
		installMultiDex(this);
		if (delegate != null) {
			try {
				// attachBaseContext is protected in ContextWrapper, so reflection is needed to
				// hand the delegate the same base context. A failure is only logged, and onCreate
				// still calls the delegate.
				Method method = ContextWrapper.class
						.getDeclaredMethod("attachBaseContext",
								new Class[] { Context.class });
				method.setAccessible(true);
				method.invoke(delegate, base);
			} catch (Exception e) {
				Log.e(TAG, "attachBaseContext", e);
			}
		}
	}

	protected void installMultiDex(Context base) {
		// do nothing in base
	}

	private void loadMetaData(Context base) {
		PackageManager packageManager = null;
		String packageName = null;
		// A null base leaves every field at its declared default.
		if (base == null) {
			return;
		}
		try {
			packageManager = base.getPackageManager();
			packageName = base.getPackageName();
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			Bundle metaData = applicationInfo.metaData;
			this.channel = getStringMeta(metaData,
					"com.alibaba.apmplus.APP_CHANNEL", "");

			// A missing or non-integer level falls back to WWARNING's value 2; fromValue also maps
			// any unknown number to WWARNING.
			this.logLevel = LogLevel.fromValue(getIntMeta(metaData,
					"com.alibaba.apmplus.APP_LEVEL", LogLevel.WWARNING.getValue()));

		    this.sampling = getIntMeta(metaData,
					"com.alibaba.apmplus.APP_SAMPLING",	APMPlus.SAMPLING_MAX);
		   
		    this.crashEnabled = getBooleanMeta(metaData,"com.alibaba.apmplus.APP_CRASH", true);
		    this.enabled = getBooleanMeta(metaData,"com.alibaba.apmplus.FORCE_ENABLED", false);

			this.appKey = getStringMeta(metaData,
					"com.alibaba.apmplus.APP_KEY", null);
			this.appSecret = getStringMeta(metaData,
					"com.alibaba.apmplus.APP_SECRET", null);
			if (TextUtils.isEmpty(appSecret)) {
				Log.d(TAG, "loadMainfestMetaData  secret==null");
				// With APP_KEY set and APP_SECRET absent, both fields hold the key, as
				// APMPlus.init(application, appKey, channel) does.
				this.appSecret = this.appKey;
			}
			this.applicationClassName =getStringMeta(metaData, "com.alibaba.apmplus.APPLICATION",null)
			  		;
			this.version = getStringMeta(metaData,"com.alibaba.apmplus.APP_VERSION",null);

			if (TextUtils.isEmpty(appKey)) {
				if (logLevel == LogLevel.DEBUG) {
					// The catch at the end of this method takes this throw, so it only skips the
					// logging and the webview threshold setup below. applicationClassName and
					// version are already set by then.
					throw new NullPointerException("appkey==null");
				} else {
					Log.e(TAG, "loadMainfestMetaData  appkey==null!!!!!!!!");
				}

			}

			Log.d(TAG, "loadMainfestMetaData  appkey:[" + this.appKey + "]");
			if (!TextUtils.isEmpty(channel)) {
				Log.d(TAG, "loadMainfestMetaData  channel:[" + channel + "]");
			}
			Log.d(TAG, "loadMainfestMetaData  force enabled:[" + enabled + "]");

			Log.d(TAG, "loadMainfestMetaData  level:[" + logLevel + "]");

			Log.d(TAG, "loadMainfestMetaData  crash:[" + crashEnabled + "]");
			Log.d(TAG, "loadMainfestMetaData  sampling:[" + sampling + "]");
			
			if (!TextUtils.isEmpty(version)) {
				Log.d(TAG, "loadMainfestMetaData  appVersion:[" + version
						+ "]");
			}
			if (!TextUtils.isEmpty(applicationClassName)) {
				Log.d(TAG, "loadMainfestMetaData  applicationClass:["
						+ applicationClassName + "]");
			}
			
			int webviewThreshold = getIntMeta(metaData,
					"com.alibaba.apmplus.WEBVIEW_THRESHOLD",3000);
			// Values at or below 2000 are raised to 2000. For example, 1500 becomes 2000 and 2500
			// is kept. The result goes into the webview_load_threshold system property.
			if(webviewThreshold <=2000){
				webviewThreshold = 2000;
			}
			Log.d(TAG, "loadMainfestMetaData  webview threshold:["+webviewThreshold+"]");
			System.setProperty("webview_load_threshold",webviewThreshold+"");

		} catch (Throwable e) {
			Log.e(TAG, "_loadMainfestMetaData", e);
		}
	}
	
	private String  getStringMeta(Bundle metaData,String key,String defValue) {
		String  retString = defValue;
		try{
		// A null metaData Bundle makes get throw, which is caught, so the default is returned. Any
		// non-null value goes through String.valueOf, so an integer 42 gives "42".
		Object obj = metaData.get(key);
		if (obj != null) {
			retString = String.valueOf(obj);
		}
		}
		catch(Throwable e){
			Log.e(TAG, "loadMainfestMetaData.getString()", e);
		}
		return retString;
		
	}
	private int  getIntMeta(Bundle metaData,String key,int defValue) {
		int retInt = defValue;
		try{
		Object obj = metaData.get(key);
		// Only Integer values count; a string such as "5" in the manifest yields the default.
		if (obj != null && obj instanceof Integer) {
			retInt = Integer.valueOf(obj.toString());
		}
		
		}catch(Throwable e){
			Log.e(TAG, "loadMainfestMetaData.getInt()", e);
		}
		return retInt;
		
	}
	private boolean  getBooleanMeta(Bundle metaData,String key,boolean defValue) {
		boolean  reBoolean = defValue;
		try{
		Object obj = metaData.get(key);
		// Only Boolean values count; a value of any other type returns the default.
		if(obj != null && obj instanceof Boolean){
			reBoolean = Boolean.valueOf(obj.toString());
		}
		}catch(Throwable e){
			Log.e(TAG, "loadMainfestMetaData.getBoolean()", e);
		}
		return reBoolean;
		
	}


	
	private void createDelegate() {
		// An absent name, or the literal string "null", gives a plain Application as the delegate.
		if (TextUtils.isEmpty(applicationClassName)
				|| TextUtils.equals(applicationClassName, "null")) {
			delegate = new Application();
			return;
		}

		Log.i(TAG, "About to create real application of class name = "
				+ applicationClassName);
		try {
			Class<?> delegateClass = Class.forName(applicationClassName);
			Log.i(TAG, "Created delegate app class successfully : "
					+ delegateClass + " with class loader "
					+ delegateClass.getClassLoader());
			// Needs a public no-argument constructor. Any failure is logged and leaves delegate
			// null, and then attachBaseContext and onCreate skip forwarding.
			delegate = (Application) delegateClass.getConstructor()
					.newInstance();
			Log.i(TAG, "Created real app instance successfully :" + delegate);
		} catch (Exception e) {
			Log.e(TAG, "createRealApplication", e);
		}
	}
	
	@Override
	public void onTerminate() {
		Log.d(TAG, "onTerminate");
		super.onTerminate();
	}

	private static boolean isApkDebuggable(final Context context) {
		try {
			// An exception here is logged and yields false, which startApm treats as a release
			// build.
			return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
			Log.e(TAG, "isApkDebugable", e);
		}
		return false;
	}
}
