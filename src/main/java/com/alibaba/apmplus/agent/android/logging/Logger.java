/*
 * Common contract for the agent's logging back ends: a level getter and setter plus one method per
 * severity, with an error variant that takes a Throwable cause.
 */
package com.alibaba.apmplus.agent.android.logging;

import com.alibaba.apmplus.agent.android.LogLevel;

public interface Logger {

    void setLevel(LogLevel level);
    LogLevel getLevel();
    void debug(String msg);
    void error(String msg);
    void errorWithCause(String msg, Throwable cause);
    void verbose(String msg);
    void info(String msg);
    void warning(String msg);
}
