/*
 * Logger that drops every message. It reports ERROR as its level and ignores setLevel, so
 * installing it through Logs.setLogger silences all output.
 */
package com.alibaba.apmplus.agent.android.logging;

import com.alibaba.apmplus.agent.android.LogLevel;

public class NoOpLogger implements Logger {
    @Override
    public void debug(String msg) {

    }

    @Override
    public void verbose(String msg) {

    }

    @Override
    public void info(String msg) {

    }

    @Override
    public void warning(String msg) {

    }

    @Override
    public void error(String msg) {

    }

    @Override
    public void errorWithCause(String msg, Throwable cause) {

    }
    public LogLevel getLevel() {
        return LogLevel.ERROR;
    }

    public void setLevel(LogLevel level) {

    }
}
