package com.alibaba.apmplus.agent.android.stream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Buffers in memory until more than thresholdBytes would be held, then moves everything to a temp
 * file. If that move fails, recording stops: out becomes null and later writes are dropped.
 */
public final class SpillableOutputStream extends OutputStream {
    private File file;
    private String tempDir;
    private String filePrefix;
    private final int thresholdBytes;
    private final boolean deleteOnExit;
    private MemoryBuffer memory;
    private OutputStream out;
    private final StreamSupplier<InputStream> supplier;

    /**
     * Constructor using {@link StreamConfig} to configure instance.
     *
     * @param config The stream configuration
     */
    public SpillableOutputStream(StreamConfig config) {
        this.tempDir = config.getTempDir();
        this.filePrefix = config.getContext();
        this.thresholdBytes = config.getBufferSize();
        this.deleteOnExit = config.isDeleteOnExit();
        this.memory = new MemoryBuffer();
        this.out = memory;

        // With deleteOnExit, the supplier's finalizer resets this stream, deleting any spill file
        // when the supplier is collected.
        if (deleteOnExit) {
            this.supplier = new StreamSupplier<InputStream>() {
                public InputStream get() throws FileNotFoundException {
                    return openInputStream();
                }

                public InputStream openInputStream() throws FileNotFoundException {
                    return openStream();
                }

                protected void finalize() {
                    try {
                        reset();
                    } catch (Throwable t) {
                        t.printStackTrace(System.err);
                    }
                }
            };
        } else {
            this.supplier = new StreamSupplier<InputStream>() {
                @Override
                public InputStream get() throws FileNotFoundException {
                    return openInputStream();
                }

                public InputStream openInputStream() throws FileNotFoundException {
                    return openStream();
                }
            };
        }
    }

    /**
     * Return a supplier for the underlying stream. This supplier can be called multiple times to obtain the stream.
     *
     * @return The stream supplier
     */
    public StreamSupplier<InputStream> getSupplier() {
        return supplier;
    }

    /**
     * Create an input stream to the underlying buffered or spilled stream.
     *
     * @return An input stream to the underlying buffered or spilled stream
     * @throws FileNotFoundException
     */
    private synchronized InputStream openStream() throws FileNotFoundException {
        // Both are null only after a failed spill.
        if (file == null && memory == null) {
            // recording stopped when spilling to a file failed
            return new ByteArrayInputStream(new byte[0]);
        }
        // The memory path reads the live internal array up to the current count. Bytes written
        // afterwards are not included.
        return file != null ? new FileInputStream(file) : new ByteArrayInputStream(memory.getBuffer(), 0, memory.getCount());
    }

    /**
     * Reset this output stream. The underlying buffer will be reset and any spill files deleted.
     *
     * @throws IOException
     */
    public synchronized void reset() throws IOException {
        // finally restores memory mode and deletes the spill file even if close() throws. This
        // also resumes recording after a failed spill.
        try {
            close();
        } finally {
            if (memory == null) {
                memory = new MemoryBuffer();
            } else {
                memory.reset();
            }
            out = memory;
            if (file != null) {
                File deleteMe = file;
                // Cleared before the delete, so a failed delete still leaves the stream in memory
                // mode.
                file = null;
                if (!deleteMe.delete()) {
                    throw new IOException("Could not delete: " + deleteMe);
                }
            }
        }
    }

    /**
     * @see java.io.OutputStream#write(int)
     */
    public synchronized void write(int b) throws IOException {
        if (out != null) {
            update(1);
            out.write(b);
        }
    }

    /**
     * @see java.io.OutputStream#write(byte[])
     */
    public synchronized void write(byte b[]) throws IOException {
        if (out != null) {
            write(b, 0, b.length);
        }
    }

    /**
     * @see java.io.OutputStream#write(byte[], int, int)
     */
    public synchronized void write(byte b[], int off, int len) throws IOException {
        if (out != null) {
            // The threshold is checked before writing, so the write that would cross it goes to
            // the file. With a threshold of 2048 and 2000 bytes buffered, a 100 byte write spills
            // first. Exactly 2048 bytes stays in memory.
            update(len);
            out.write(b, off, len);
        }
    }

    /**
     * @see java.io.OutputStream#close()
     */
    public synchronized void close() throws IOException {
        if (out != null) {
            out.close();
        }
    }

    /**
     * @see java.io.OutputStream#flush()
     */
    public synchronized void flush() throws IOException {
        if (out != null) {
            out.flush();
        }
    }

    /**
     * Check to see if the threshold in the underlying buffered output stream has been met. If the threshold has been reached, spill the
     * underlying buffer to a temp stream.
     *
     * @param size the capacity to test the stream against for spilling
     */
    private void update(int size) {
        // Once spilled, file is non-null and no further checks run.
        if (memory != null && file == null) {
            if ((memory.getCount() + size) > thresholdBytes) {
                try {
                    File temp = createTempFile(filePrefix, "in");
                    if (deleteOnExit) {
                        temp.deleteOnExit();
                    }
                    FileOutputStream fos = new FileOutputStream(temp);
                    fos.write(memory.getBuffer(), 0, memory.getCount());
                    fos.flush();
                    out = fos;
                    file = temp;
                    memory = null;
                } catch (Exception ex) {
                    // Any failure discards the buffered bytes and stops recording; openStream()
                    // then returns an empty stream.
                    out = null;
                    memory = null;
                }
            }
        }
    }

    /**
     * Return a temp file handle named after the prefix and suffix, placed in the configured temp dir if it is
     * writable, otherwise created by the JDK in the default temp location.
     *
     * @param prefix the String prefix of the file
     * @param suffix the String suffix of the file
     * @return File handle to the temp file
     * @throws IOException
     */
    private File createTempFile(String prefix, String suffix) throws IOException {
        // Depends only on prefix and suffix. For example, prefix "req" gives req_in.tmp in the
        // configured dir.
        String namespec = String.format("%s_%s", prefix, suffix);
        if (tempDir != null && !"".equals(tempDir)) {
            File dirFile = new File(tempDir);
            if (dirFile.isDirectory() && dirFile.canWrite()) {
                String path = tempDir + File.separator + namespec + ".tmp";
                return new File(path);
            }
        }

        // File.createTempFile adds a unique part to the name and creates the file itself.
        File temp = File.createTempFile(namespec, ".tmp");
        if (temp.exists()) {
            temp.mkdirs();
        }

        return temp;
    }

    /**
     * Return the underlying temporary File handle.
     *
     * @return If the stream has spilled, this is the temp file, otherwise null
     */
    public synchronized File getFile() {
        return file;
    }

    /**
     * Exposes ByteArrayOutputStream's protected buf and count without copying them.
     */
    private static class MemoryBuffer extends ByteArrayOutputStream {

        byte[] getBuffer() {
            return buf;
        }

        int getCount() {
            return count;
        }
    }
}
