/*
 * Static access point that hands out a single shared DelegatingLogger and lets callers swap its
 * back end.
 */
package com.alibaba.apmplus.agent.android.logging;

public class Logs {
    private static DelegatingLogger delegate = new DelegatingLogger();

    public static Logger getLogger() {
        // The same instance is always returned, so a later setLogger also affects loggers obtained
        // earlier.
        return delegate;
    }

    public static void setLogger(Logger logger){
        delegate.setDelegate(logger);
    }
}
