package com.alibaba.apmplus.agent.android.stream;

/**
 * Listener interface for streams.
 */
public interface StreamListener {
    /**
     * Called when bytes have been written or read successfully from a stream.
     */
    public void streamComplete();

    /**
     * Called when an error occurs while writing bytes to, or reading bytes from a stream.
     *
     * @param e Exception triggered by the stream
     */
    public void streamError(Throwable e);
}
