/*
 * Passes reads through to a wrapped stream and completes a future with a reason text the first
 * time a read reports end of stream or fails.
 */
package com.huawei.bitfun.connect;

import com.huawei.bitfun.utils.ExceptionUtils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;

/**
 * wrapper of a input stream
 */
public class InputStreamWithClosedFuture extends FilterInputStream {
    /**
     * Only the first completion counts, so the first reason recorded stays.
     */
    private final CompletableFuture<Object> closedFuture = new CompletableFuture<>();

    public InputStreamWithClosedFuture(InputStream is) {
        super(is);
    }

    @Override
    public int read() throws IOException {
        // The IOException is rethrown after its message is recorded, so callers still see the
        // failure.
        try {
            int val = super.read();
            if (val == -1) {
                closedFuture.complete("the end of stream reached");
            }

            return val;
        } catch (IOException e) {
            closedFuture.complete(ExceptionUtils.getNonNullMsg(e));

            throw e;
        }
    }

    /**
     * FilterInputStream.read(byte[]) delegates here, so array reads are covered too; a -1
     * completes the future, while a read of 0 bytes does not.
     */
    @Override
    public int read(byte @NotNull [] bytes, int off, int len) throws IOException {
        try {
            int val = super.read(bytes, off, len);
            if (val == -1) {
                closedFuture.complete("the end of stream reached");
            }

            return val;
        } catch (IOException e) {
            closedFuture.complete(ExceptionUtils.getNonNullMsg(e));

            throw e;
        }
    }

    public CompletableFuture<Object> getClosedFuture() {
        return closedFuture;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
