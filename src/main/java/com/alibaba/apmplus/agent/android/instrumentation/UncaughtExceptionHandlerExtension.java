/*
 * Installs one process-wide default uncaught-exception handler that, when a thread dies from an
 * exception, first calls every registered extra handler and then the default handler that existed
 * before it. The first getInstance call builds the singleton, and its constructor saves the
 * current default and installs itself, so that first call decides which earlier handler is
 * chained.
 */
package com.alibaba.apmplus.agent.android.instrumentation;

import android.util.SparseArray;

import com.alibaba.apmplus.agent.android.logging.Logger;
import com.alibaba.apmplus.agent.android.logging.Logs;

public class UncaughtExceptionHandlerExtension implements Thread.UncaughtExceptionHandler {
    private static final Logger logger = Logs.getLogger();
    private Thread.UncaughtExceptionHandler previousHandler;
    private SparseArray<Thread.UncaughtExceptionHandler> handlers = new SparseArray<>();

    private static UncaughtExceptionHandlerExtension instance;

    public static UncaughtExceptionHandlerExtension getInstance() {
        if(instance == null) {
            instance = new UncaughtExceptionHandlerExtension();
        }
        return instance;
    }

    private UncaughtExceptionHandlerExtension() {
        if(Thread.getDefaultUncaughtExceptionHandler() != this) {
            this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    // 添加其他异常处理回调handler
    public void addHandler(Thread.UncaughtExceptionHandler handler, int priority) {
        // indexOfValue matches by identity, so adding the same handler object again is ignored,
        // while append with a priority already present replaces that entry.
        int index = handlers.indexOfValue(handler);
        if(-1 == index) {
            handlers.append(priority, handler);
        }
    }

    public int size() {
        return handlers.size();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // 回调已添加的异常处理handler
        if(null != handlers && size() > 0) {
            // SparseArray keeps its keys in ascending order, so walking backwards runs the highest
            // priority first: handlers at priorities 1 and 5 run as 5, then 1.
            for(int i = size() -1; i >= 0; i--) {
                Thread.UncaughtExceptionHandler handler = handlers.valueAt(i);
                handler.uncaughtException(t, e);
            }
        }
        if(null != previousHandler) {
            previousHandler.uncaughtException(t, e);
        }
    }
}
