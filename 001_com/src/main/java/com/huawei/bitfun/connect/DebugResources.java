/*
 * Holds the process and socket behind one debug connection and hands out the pair of streams the
 * chosen mode uses: the process pipes in STD mode, the socket in SOCKET mode. It merges process
 * exit and socket end of stream into one closed future, and lets the owner shut down the process
 * tree, the socket and the thread manager.
 */
package com.huawei.bitfun.connect;

import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.ConnectionMode;
import com.huawei.bitfun.utils.ThreadManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * resources related to remote connection
 */
public class DebugResources {
    private static final Logger LOGGER = LoggerFactory.getLogger(DebugResources.class);

    /**
     * communication mode
     */
    private final ConnectionMode mode;

    /**
     * related process
     */
    private final Process process;

    /**
     * related socket
     */
    private final Socket socket;

    /**
     * socket input stream with closed signal
     */
    private final InputStreamWithClosedFuture inWithClosedFuture;

    /**
     * complete when no message can be received to or send to remote
     */
    private final CompletableFuture<Object> connectionClosedFuture;

    /**
     * related thread manager
     */
    private final ThreadManager threadManager;

    /**
     * In SOCKET mode the socket must be non-null and its input is wrapped to detect end of stream;
     * in STD mode the socket half is a future that nothing completes, so the closed future then
     * completes only on process exit.
     */
    public DebugResources(ConnectionMode mode,
                          Process process,
                          Socket socket,
                          CompletableFuture<Pair<Integer, String>> processExitCodeFuture,
                          ThreadManager threadManager)
            throws IOException {
        this.mode = mode;
        this.process = process;
        this.socket = socket;
        this.threadManager = threadManager;

        CompletableFuture<Object> socketClosedFuture;
        if (mode == ConnectionMode.SOCKET) {
            inWithClosedFuture = new InputStreamWithClosedFuture(socket.getInputStream());
            socketClosedFuture = inWithClosedFuture.getClosedFuture();
        } else {
            inWithClosedFuture = null;
            socketClosedFuture = new CompletableFuture<>();
        }

        // Completes with whichever comes first: the exit pair such as (0, "") or the socket's
        // reason text such as "the end of stream reached".
        connectionClosedFuture = CompletableFuture.anyOf(processExitCodeFuture, socketClosedFuture);
    }

    /**
     * SOCKET mode returns the wrapper, so lsp4j's reads are what complete the socket closed
     * future.
     */
    public InputStream getConnectionInputStream() {
        return switch (mode) {
            case STD -> process.getInputStream();
            case SOCKET -> inWithClosedFuture;
            default -> throw CodeCheckByPassUtils.createRuntimeException("wrong enum argument");
        };

    }

    public OutputStream getConnectionOutputStream() throws IOException {
        return switch (mode) {
            case STD -> process.getOutputStream();
            case SOCKET -> socket.getOutputStream();
            default -> throw CodeCheckByPassUtils.createRuntimeException("wrong enum argument");
        };

    }

    public ThreadManager getThreadManager() {
        return threadManager;
    }

    /**
     * close streams
     */
    public void closeIO() {
        // Descendants are destroyed before the process itself, since once it exits its children
        // are no longer found through it; socket close errors are only logged.
        if (process != null) {
            process.descendants().forEach(ProcessHandle::destroy);
            process.destroy();
        }

        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                LOGGER.debug("close socket error");
            }
        }
    }

    /**
     * Kept apart from closeIO, so callers choose when executors stop.
     */
    public void closeThreadManager() {
        threadManager.shutdown();
    }

    public CompletableFuture<Object> getConnectionClosedFuture() {
        return connectionClosedFuture;
    }

    /**
     * In SOCKET mode this reflects only a local close; a remote end of stream shows up in the
     * closed future instead.
     */
    public boolean isClosed() {
        return switch (mode) {
            case STD -> !process.isAlive();
            case SOCKET -> socket.isClosed();
            default -> throw CodeCheckByPassUtils.createRuntimeException("wrong argument");
        };

    }

    @Override
    public String toString() {
        ToStringBuilder toStringBuilder = new ToStringBuilder(this);

        return toStringBuilder.append("").toString();
    }
}
