/*
 * Carries the settings read by the stream wrappers: a context string used as temp-file prefix, the
 * cache switch, a temp directory, delete-on-exit and the in-memory spill threshold.
 */
package com.alibaba.apmplus.agent.android.stream;

public class StreamConfig {
    private static int defaultBufferSize = 2048;

    private String context;
    private String tempDir;
    private boolean cacheEnabled = false;
    private boolean deleteOnExit = false;
    /**
     * Starts at 2048 bytes; tempDir and deleteOnExit keep their defaults, null and false, since
     * the constructors set only context and cacheEnabled.
     */
    private int bufferSize = defaultBufferSize;

    public StreamConfig(String context, boolean cacheEnabled) {
        this.context = context;
        this.cacheEnabled = cacheEnabled;
    }

    public StreamConfig(String context) {
        this(context, false);
    }

    public String getContext() {
        return context;
    }

    public String getTempDir() {
        return tempDir;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isDeleteOnExit() {
        return deleteOnExit;
    }

    public int getBufferSize() {
        return bufferSize;
    }

}
