/*
 * Wraps another input stream and caps how many bytes can be read through it, throwing
 * InputStreamSizeLimitExceededException once that cap has been reached. A single counter, pos, is
 * advanced by read and skip, saved by mark and restored by reset. A negative cap turns the limit
 * off. Closing passes through to the wrapped stream unless propagation has been switched off.
 */
package com.huawei.tools.idea.codecheck.utils;

import com.huawei.tools.idea.codecheck.exceptions.InputStreamSizeLimitExceededException;

import java.io.IOException;
import java.io.InputStream;

/**
 * 重写BoundedInputStream，其中规定了读取的文件流大小
 */
public class BoundedInputStream extends InputStream {
    private static final String EXCEEDED_EXCEPTION_DESCRIPTION = "output.xml file size exceeded limit";

    /**
     * The wrapped input stream.
     */
    private final InputStream in;

    /**
     * The max count of bytes to read.
     */
    private final long max;

    /**
     * The count of bytes read.
     */
    private long pos = 0;

    /**
     * The marked position.
     */
    private long markVal = -1;

    /**
     * Whether to propagate the {@link #close()} call.
     */
    private boolean isPropagateClose = true;

    public BoundedInputStream(final InputStream inputStream, final long maxBytes) {
        this.max = maxBytes;
        this.in = inputStream;
    }

    public BoundedInputStream(final InputStream inputStream) {
        // -1 means no limit, because every check first requires max >= 0.
        this(inputStream, -1);
    }

    @Override
    public int read() throws IOException {
        // This throws only on a call made after the cap is reached, so exactly max bytes can be
        // read before the exception.
        if (max >= 0 && pos >= max) {
            throw new InputStreamSizeLimitExceededException(EXCEEDED_EXCEPTION_DESCRIPTION);
        }
        final int result = in.read();
        pos++;
        return result;
    }

    @Override
    public int read(final byte[] bytes) throws IOException {
        return this.read(bytes, 0, bytes.length);
    }

    @Override
    public int read(final byte[] b, final int off, final int len) throws IOException {
        if (max >= 0 && pos >= max) {
            throw new InputStreamSizeLimitExceededException(EXCEEDED_EXCEPTION_DESCRIPTION);
        }
        // The requested length is clamped to the bytes left. Example: max 100, pos 90, len 50
        // gives toRead 10, and the next call throws. The minimum is at most len, so it fits in an
        // int.
        final int toRead = max >= 0 ? (int) Math.min(len, max - pos) : len;
        final int bytesRead = in.read(b, off, toRead);
        if (bytesRead == -1) {
            return -1;
        }
        pos += bytesRead;
        return bytesRead;
    }

    @Override
    public long skip(final long num) throws IOException {
        // Skipping is clamped in the same way but never throws; at the cap it asks the wrapped
        // stream to skip zero bytes.
        final long toSkip = max >= 0 ? Math.min(num, max - pos) : num;
        final long skippedBytes = in.skip(toSkip);
        pos += skippedBytes;
        return skippedBytes;
    }

    @Override
    public int available() throws IOException {
        if (max >= 0 && pos >= max) {
            throw new InputStreamSizeLimitExceededException(EXCEEDED_EXCEPTION_DESCRIPTION);
        }
        return in.available();
    }

    @Override
    public String toString() {
        return in.toString();
    }

    @Override
    public void close() throws IOException {
        if (isPropagateClose) {
            in.close();
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        in.reset();
        // The counter moves back to where mark was called, so bytes that are read again are not
        // counted twice against the cap.
        pos = markVal;
    }

    @Override
    public synchronized void mark(final int readLimit) {
        in.mark(readLimit);
        markVal = pos;
    }

    @Override
    public boolean markSupported() {
        return in.markSupported();
    }

    public boolean isPropagateClose() {
        return isPropagateClose;
    }

    /**
     * Set this to false to leave the wrapped stream open after close.
     */
    public void setPropagateClose(final boolean shouldPropagate) {
        this.isPropagateClose = shouldPropagate;
    }
}
