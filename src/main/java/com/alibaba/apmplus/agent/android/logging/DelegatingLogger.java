/*
 * Lets the process-wide logger be swapped at runtime. Every Logger call is forwarded to the
 * current delegate, which starts as a LogcatLogger. Each forward and each swap holds this object's
 * lock, so a call never runs against a delegate that is being replaced.
 */
package com.alibaba.apmplus.agent.android.logging;

import com.alibaba.apmplus.agent.android.LogLevel;

public class DelegatingLogger implements Logger {
    private Logger delegate = new LogcatLogger();
    public DelegatingLogger() {
    }
    /**
     * No null check is done here; passing null makes every later forwarded call throw
     * NullPointerException.
     */
    public void setDelegate(Logger newDelegate) {
        synchronized (this) {
            this.delegate = newDelegate;
        }
    }

    @Override
    public void debug(String msg) {
        synchronized (this) {
            delegate.debug(msg);
        }
    }

    @Override
    public void info(String msg) {
        synchronized (this) {
            delegate.info(msg);
        }
    }

    @Override
    public void verbose(String msg) {
        synchronized (this) {
            delegate.verbose(msg);
        }
    }

    @Override
    public void warning(String msg) {
        synchronized (this) {
            delegate.warning(msg);
        }
    }

    @Override
    public void error(String msg) {
        synchronized (this) {
            delegate.error(msg);
        }
    }

    @Override
    public void errorWithCause(String msg, Throwable cause) {
        synchronized (this) {
            delegate.errorWithCause(msg, cause);
        }
    }

    @Override
    public LogLevel getLevel() {
        synchronized (this) {
            return delegate.getLevel();
        }
    }

    @Override
    public void setLevel(LogLevel level) {
        synchronized (this) {
            // The level is set only on the current delegate. A later setDelegate does not carry it
            // over, so the new delegate keeps its own level.
            delegate.setLevel(level);
        }
    }
}
