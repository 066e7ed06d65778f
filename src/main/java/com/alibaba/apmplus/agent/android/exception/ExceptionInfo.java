/*
 * Holds a snapshot of an exception's class name, message, thread name and stack trace, plus an
 * optional string map; each shorter constructor fills one default and delegates to the next,
 * ending in the five-argument one.
 */
package com.alibaba.apmplus.agent.android.exception;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Captures details of exceptions.
 */
public class ExceptionInfo {
    private final AtomicLong sequence = new AtomicLong(1L);
    private String className;
    private String message;
    private String threadName;
    private StackTraceElement[] stackTrace;
    /**
     * Left null by every constructor except the five-argument one.
     */
    private Map<String, String> extras;

    /**
     * Records the name of the calling thread, so build it on the thread that caught the throwable.
     */
    public ExceptionInfo(Throwable throwable) {
        this(throwable, Thread.currentThread().getName());
    }

    public ExceptionInfo(Throwable throwable, String threadName) {
        this(throwable.getClass().getName(), throwable.getMessage(), threadName, throwable.getStackTrace());
    }

    public ExceptionInfo(String className, String message, String threadName, StackTraceElement[] stackTrace) {
        this(className, message, threadName, stackTrace, null);
    }

    public ExceptionInfo(String className, String message, String threadName, StackTraceElement[] stackTrace, Map<String, String> extras) {
        this.className = className;
        this.message = message;
        this.threadName = threadName;
        this.stackTrace = stackTrace;
        this.extras = extras;
    }

    public String getClassName2() {
        return this.className;
    }

    public String getMessage() {
        return this.message;
    }

    public StackTraceElement[] getStackTrace() {
        return stackTrace;
    }

    /**
     * Both top accessors read the first frame, so the array must be non-null and non-empty.
     */
    public String getTopClassName() {
        return stackTrace[0].getClassName();
    }

    public String getTopMethodName() {
        return stackTrace[0].getMethodName();
    }
}
