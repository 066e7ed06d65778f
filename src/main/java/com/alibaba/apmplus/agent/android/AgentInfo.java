/*
 * Holds the context and log level handed over at init and answers device and network queries
 * through DeviceInfo, returning "none" until init has supplied a context. The temp directory is
 * written to a JVM system property, not to the tempDir field.
 */
package com.alibaba.apmplus.agent.android;

import android.content.Context;

import com.alibaba.apmplus.agent.android.util.DeviceInfo;

public final class AgentInfo {
   
    private static Context mContext = null;
    private static String tempDir = null;
    private static LogLevel logLevel =LogLevel.INFO;

    static void init(final Context context,final LogLevel level) {
        
		// init is package-private, so only classes in this package can set these values.
		mContext = context;
		logLevel = level;
    }
    
    public static String getVersion() {
        return "1.2.0";
    }
    
    public static String getDeviceInfo() {
        String deviceInfo = null;
        if (mContext == null)
            deviceInfo = "none";
        else
            deviceInfo = DeviceInfo.getDeviceInfo(mContext);
        return deviceInfo;
    }
    
    public static String getNetworkInfo() {
        String networkInfo = null;
        if (mContext == null)
            networkInfo = "none";
        else
            networkInfo = DeviceInfo.getNetworkInfo(mContext);
        return networkInfo;
    }
    
    public static LogLevel getLogLevel() {
        return logLevel;
    }

    static void setTempDir(final String tmpdir) {
        System.setProperty("_apm_temp_dir_", tmpdir);
    }
    
    static void clearTempDir() {
        tempDir = null;
    }
}
