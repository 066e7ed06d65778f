package com.alibaba.apmplus.agent.android.stream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An output stream which counts the number of bytes written to it.
 */
public final class CountingOutputStream extends FilterOutputStream {
    /**
     * Counts bytes passing through. When caching is enabled, it also mirrors the bytes into a
     * SpillableOutputStream.
     */
    private StreamListener listener;
    private boolean cacheEnabled = false;
    private int count = 0;
    private final SpillableOutputStream cache;

    /**
     * Wrap an output stream with a counting output stream.
     *
     * @param out    output stream to be wrapped
     * @param config configuration for the stream
     */
    public CountingOutputStream(OutputStream out, StreamConfig config) {
        super(out);

        this.cacheEnabled = config.isCacheEnabled();

        if (cacheEnabled) {
            cache = new SpillableOutputStream(config);
        } else {
            cache = null;
        }
    }

    /**
     * Open a new stream over the bytes cached so far. Requires caching to be enabled.
     *
     * @return a stream over the cached bytes
     */
    public InputStream getCachedStream() throws FileNotFoundException {
        // Valid only when caching is enabled; otherwise cache is null.
        return cache.getSupplier().get();
    }

    /**
     * @return the number of bytes written to the stream
     */
    public long getCount() {
        return count;
    }

    @Override
	public void write(int data) throws IOException {
        try {
            // The count and the cache change only after the wrapped write succeeds.
            out.write(data);
            count++;
            if (cacheEnabled && cache != null) {
                cache.write(data);
            }
        } catch (IOException e) {
            notifyError(e);
            throw e;
        }
    }

    @Override
	public void write(byte[] data) throws IOException {
        try {
            // A failure in the delegated write reaches the listener twice: once inside
            // write(byte[], int, int) and once below.
            this.write(data, 0, data.length);
        } catch (IOException e) {
            notifyError(e);
            throw e;
        }
    }

    @Override
	public void write(byte[] data, int offset, int length) throws IOException {
        try {
            out.write(data, offset, length);
            count += length;
            if (cacheEnabled && cache != null) {
                cache.write(data, offset, length);
            }
        } catch (IOException e) {
            notifyError(e);
            throw e;
        }
    }

    @Override
	public void flush() throws IOException {
        try {
            out.flush();

            if (cacheEnabled && cache != null) {
                cache.flush();
            }

        } catch (IOException e) {
            notifyError(e);
            throw e;
        }
    }

    @Override
	public void close() throws IOException {
        try {
            // The cache is closed and completion reported only if closing the wrapped stream
            // succeeds.
            out.close();

            if (cacheEnabled && cache != null) {
                cache.close();
            }

            notifyComplete();
        } catch (IOException e) {
            notifyError(e);
            throw e;
        }
    }

    public void setListener(StreamListener listener) {
        this.listener = listener;
    }

    /**
     * Notify the stream listener that the bytes have been written successfully to the stream.
     */
    private void notifyComplete() {
        if (listener != null) {
            listener.streamComplete();
        }
    }

    /**
     * Notify the stream that an error occurred while writing to the stream.
     *
     * @param e the error that occurred
     */
    private void notifyError(Exception e) {
        if (listener != null) {
            listener.streamError(e);
        }
    }

    public String getCachePath() {
        String path = null;

        if (cache != null) {
            File file = cache.getFile();

            if (file != null) {
                path = file.getAbsolutePath();
            }
        }

        return path;
    }


}
