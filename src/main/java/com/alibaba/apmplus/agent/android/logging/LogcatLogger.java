/*
 * Writes messages to Android logcat under the tag "apmplus.agnet", filtered by a configurable
 * level that starts at INFO. Most methods print when the configured level's value is at least the
 * message level's value.
 */
package com.alibaba.apmplus.agent.android.logging;

import android.util.Log;

import com.alibaba.apmplus.agent.android.LogLevel;

public class LogcatLogger implements Logger {
    private LogLevel level = LogLevel.INFO;

    @Override
    public void debug(String msg) {
        // Unlike the other methods, this uses equality, so debug output appears only when the
        // level is exactly DEBUG.
        if (level == LogLevel.DEBUG){
            Log.d("apmplus.agnet", msg);
        }
    }

    @Override
    public void verbose(String msg) {
        // With the default INFO, info passes because the values are equal. Verbose passes only if
        // INFO's value is at least VERBOSE's value.
        if (level.getValue() >= LogLevel.VERBOSE.getValue())
            Log.v("apmplus.agnet", msg);
    }

    @Override
    public void info(String msg) {
        if (level.getValue() >= LogLevel.INFO.getValue())
            Log.i("apmplus.agnet", msg);
    }

    @Override
    public void warning(String msg) {
        if (level.getValue() >= LogLevel.WWARNING.getValue())
            Log.w("apmplus.agnet", msg);
    }

    @Override
    public void error(String msg) {
        if (level.getValue() >= LogLevel.ERROR.getValue())
            Log.e("apmplus.agnet", msg);
    }

    @Override
    public void errorWithCause(String msg, Throwable t) {
        // This uses the same ERROR threshold as error, but it also passes the throwable, so logcat
        // prints its stack trace.
        if (level.getValue() >= LogLevel.ERROR.getValue())
            Log.e("apmplus.agnet", msg, t);
    }

    public LogLevel getLevel() {
        return level;
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }
}
