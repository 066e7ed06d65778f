package com.alibaba.apmplus.agent.android.operation;

import java.util.LinkedList;

/**
 * Keeps the latest activity lifecycle steps as breadcrumbs for crash reports.
 */
public final class OperationTracker {
    private static final int MAX_OPERATIONS = 50;
    private static final OperationTracker instance = new OperationTracker();
    private final LinkedList<String> operations = new LinkedList<String>();

    public static OperationTracker getInstance() {
        return instance;
    }

    public synchronized void recordOperation(String name, String operation) {
        operations.add(System.currentTimeMillis() + " " + name + " " + operation);
        if (operations.size() > MAX_OPERATIONS) {
            operations.removeFirst();
        }
    }

    /** 最近的操作, 一行一个, 最早的在前 */
    public synchronized String getOperations() {
        StringBuilder sb = new StringBuilder();
        for (String operation : operations) {
            sb.append(operation).append('\n');
        }
        return sb.toString();
    }
}
