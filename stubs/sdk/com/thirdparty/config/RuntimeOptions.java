// Stand-in for an outside SDK's runtime switches (com.thirdparty.config.RuntimeOptions): two setters that keep their flags.
package com.thirdparty.config;

public class RuntimeOptions {
    private static boolean featureEnabled;
    private static boolean modeEnabled;

    public static void setFeatureEnabled(boolean enabled) {
        featureEnabled = enabled;
    }

    public static void setModeEnabled(boolean enabled) {
        modeEnabled = enabled;
    }
}
