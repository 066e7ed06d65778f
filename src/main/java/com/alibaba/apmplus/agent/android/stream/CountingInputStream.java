package com.alibaba.apmplus.agent.android.stream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.alibaba.apmplus.agent.android.logging.Logger;
import com.alibaba.apmplus.agent.android.logging.Logs;

/**
 * An input stream which counts the number of bytes read from it.
 */
public final class CountingInputStream extends FilterInputStream {
    /**
     * Counts bytes passing through. When caching is enabled, it also mirrors the bytes into a
     * SpillableOutputStream.
     */
    private static final Logger logger = Logs.getLogger();
    private StreamListener listener;
    private boolean cacheEnabled = false;
    private long markPosition = -1;
    private long bytesRead = 0;
    private final SpillableOutputStream cache;

    /**
     * Wrap an input stream with a counting input stream.
     *
     * @param in     input stream to be wrapped
     * @param config configuration for the stream
     */
    public CountingInputStream(InputStream in, StreamConfig config) {
        super(in);

        // cache stays null unless the config enables caching.
        this.cacheEnabled = config.isCacheEnabled();

        if (cacheEnabled) {
            cache = new SpillableOutputStream(config);
        } else {
            cache = null;
        }
    }

    /**
     * Set a listener to respond to the completion or failure of the bytes read from this stream.
     *
     * @param listener the listener to notify
     */
    public void setListener(StreamListener listener) {
        this.listener = listener;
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
     * @see java.io.FilterInputStream#read()
     */
    public int read() throws IOException {
        int result = -1;

        try {
            result = in.read();
            // -1 marks end of stream; it is neither counted nor cached.
            if (result != -1) {
                bytesRead++;
                if (cacheEnabled && cache != null) {
                    cache.write(result);
                }
            }
        } catch (IOException e) {
            notifyError(e);
            throw e;
        }

        return result;
    }

    /**
     * @see java.io.FilterInputStream#read(byte[])
     */
    public int read(byte[] b) throws IOException {
        return this.read(b, 0, b.length);
    }

    /**
     * @see java.io.FilterInputStream#read(byte[], int, int)
     */
    public int read(byte[] b, int off, int len) throws IOException {
        int result = -1;

        try {
            result = in.read(b, off, len);
            if (result != -1) {
                // Only the bytes actually read (result) are counted and cached, not len.
                bytesRead += result;
                if (cacheEnabled && cache != null) {
                    cache.write(b, off, result);
                }
            }
        } catch (IOException e) {
            notifyError(e);
            throw e;
        }

        return result;
    }

    /**
     * @see java.io.FilterInputStream#skip(long)
     */
    public long skip(long n) throws IOException {
        long skipped = 0;

        try {
            skipped = in.skip(n);
            // Skipped bytes are counted but never cached, so after a skip the cache holds fewer
            // bytes than getCount() reports.
            bytesRead += skipped;
        } catch (IOException e) {
            notifyError(e);
            throw e;
        }

        return skipped;
    }

    /**
     * @see java.io.FilterInputStream#close()
     */
    public void close() throws IOException {
        try {
            // The cache is closed and completion reported only if closing the wrapped stream
            // succeeds. Every close() call notifies the listener again.
            super.close();
            if (cacheEnabled && cache != null) {
                cache.close();
            }
            notifyComplete();
        } catch (IOException e) {
            notifyError(e);
            throw e;
        }
    }

    /**
     * @see java.io.FilterInputStream#mark(int)
     */
    public void mark(int readlimit) {
        in.mark(readlimit);
        markPosition = bytesRead;
    }

    /**
     * @see java.io.FilterInputStream#markSupported()
     */
    public boolean markSupported() {
        // reset() acts only when this returns true; as written, reset() does nothing.
        return false;
    }

    /**
     * @see java.io.FilterInputStream#reset()
     */
    public void reset() throws IOException {
        if (markSupported()) {
            try {
                if (!in.markSupported()) {
                    throw new IOException("Mark not supported");
                } else if (markPosition == -1) {
                    throw new IOException("Mark not set");
                }

                in.reset();
                bytesRead = markPosition;

                if (cacheEnabled && cache != null) {
                    cache.reset();
                }

            } catch (IOException e) {
                notifyError(e);
                throw e;
            }
        }


    }

    /**
     * Notify the stream listener that the bytes have been read successfully from the stream.
     */
    private void notifyComplete() {
        if (listener != null) {
            listener.streamComplete();
        }
    }

    /**
     * Notify the stream that an error occurred while reading from the stream.
     *
     * @param e the error that occurred
     */
    private void notifyError(Exception e) {
        if (listener != null) {
            listener.streamError(e);
        }
    }

    public long getCount() {
        return bytesRead;
    }

    /**
     * Null when caching is off or when the cache has not spilled to a file.
     */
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
