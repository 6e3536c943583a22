package com.huawei.deveco.previewer.ohos.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.core.PreviewStateEnum;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogToolWindow;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Java client socket
 *
 */
public final class Socket extends WebSocketClient {
    private static final Logger LOG = Logger.getInstance(Socket.class);

    /**
     * Passed to setConnectionLostTimeout, which the Java-WebSocket library reads in seconds.
     */
    private static final int CONNECTION_LOST_TIMEOUT = 300;
    /**
     * Up to 1500 reconnect attempts with a 5 ms sleep after each gives about 7.5 s of sleeping, on
     * top of the time each attempt takes.
     */
    private static final int RECONNECT_TIMES = 1500;
    /**
     * Passed as the library's connect timeout in the constructor.
     */
    private static final int CONNECT_TIMEOUT = 20;
    private static final int SLEEP_TIME = 5;

    private final int port;
    /**
     * Copy-on-write, so subscribe and clearListeners can run while a pooled thread iterates; each
     * iteration sees a snapshot of the list.
     */
    private final List<Consumer<JSONObject>> listeners = new CopyOnWriteArrayList<>();
    /**
     * True only while tryConnectBlocking runs, so onClose and onError store failures from retries
     * instead of logging every one.
     */
    private boolean isConnecting = false;

    /**
     * closeCode, closeReason, isRemoteClosed and exceptionMsg keep only the values from the latest
     * failed attempt, and printSocketStatus reports them.
     */
    private int closeCode;
    private String closeReason;
    private boolean isRemoteClosed;
    private String exceptionMsg;

    private final Project project;

    /**
     * Keeps the failed-send notification to one per streak of failures; a successful send clears
     * it.
     */
    private boolean hasHintPrinted;

    /**
     * Interrupt websocket connect.
     */
    private volatile boolean isInterrupted = false;

    private Socket(Project project, URI serverUri, int port) {
        super(serverUri, new Draft_6455(), null, CONNECT_TIMEOUT);
        this.port = port;
        this.project = project;

        this.hasHintPrinted = false;
    }

    /**
     * Create a socket and then connect.
     *
     * @param project project
     * @param port websocket port
     *
     * @return socket
     */
    @Nullable
    public static Socket createAndConnect(Project project, int port) {
        // A null session id leaves the URL with no path suffix.
        return createAndConnect(project, port, null);
    }

    /**
     * Create a socket and then connect.
     *
     * @param project project
     * @param port websocket port
     * @param sid session id
     *
     * @return socket
     */
    public static Socket createAndConnect(Project project, int port, String sid) {
        LOG.info("create socket");

        // create returns null only when the URI fails to parse.
        Socket socket = create(project, port, sid);
        if (socket == null) {
            return null;
        }
        tryConnectBlocking(socket);

        // Null when every retry failed or the connect was interrupted, so callers must check for
        // null.
        return socket.isOpen() ? socket : null;
    }

    private static Socket create(Project project, int port, String sid) {
        Socket socket = null;
        try {
            String urlSuffix = sid == null ? "" : "/" + sid;
            socket = new Socket(project, new URI("ws://localhost:" + port + "/plugin" + urlSuffix), port);
            socket.setConnectionLostTimeout(CONNECTION_LOST_TIMEOUT);
        } catch (URISyntaxException e) {
            LOG.warn(String.format(Locale.ENGLISH, "Uri has syntax exception: %s", e.getMessage()));
        }
        return socket;
    }

    private static void tryConnectBlocking(Socket socket) {
        socket.isConnecting = true;
        try {
            // The boolean result is ignored; the loop below decides success by checking isOpen.
            socket.connectBlocking();
            // Keep reconnecting until the socket is open or the connection is interrupted.
            for (int reconnectTimes = 0; reconnectTimes < RECONNECT_TIMES; ++reconnectTimes) {
                if (!socket.isOpen()) {
                    socket.reconnectBlocking();
                } else {
                    break;
                }

                // Checked after each reconnect attempt, so an interrupt() call from another thread
                // stops the retries once the current attempt returns; the field is volatile so
                // this thread sees the change.
                if (socket.isInterrupted) {
                    break;
                }

                Thread.sleep(SLEEP_TIME);
            }

            // Also reached when the loop runs out of attempts without opening the connection.
            printSocketStatus(socket);
        } catch (InterruptedException e) {
            // This path skips the status summary, but isConnecting is still reset below.
            LOG.warn(String.format(Locale.ENGLISH, "Thread is interrupted, exception: %s", e.getMessage()));
        }
        socket.isConnecting = false;
    }

    private static void printSocketStatus(@NotNull Socket socket) {
        // Logs only on failure; a successful open is logged by onOpen.
        if (!socket.isOpen()) {
            if (socket.isInterrupted) {
                LOG.warn("Websocket is interrupted.");
            } else {
                LOG.warn(String.format(Locale.ENGLISH, "Connect to websocket port %d error. Close msg: "
                    + "[code: %d, reason: %s, remote: %b], exception: %s", socket.getPort(),
                 socket.closeCode,
                 socket.closeReason,
                 socket.isRemoteClosed,
                 socket.exceptionMsg));
            }
        }
    }

    @Override
    public void onOpen(ServerHandshake handshakeData) {
        if (handshakeData == null) {
            return;
        }
        LOG.info(String.format(Locale.ENGLISH, "Socket open, status: %d, message: %s",
                handshakeData.getHttpStatus(), handshakeData.getHttpStatusMessage()));
    }

    @Override
    public void onMessage(String message) {
        // Each message becomes its own pooled task, which keeps the socket's read thread free;
        // messages are therefore not guaranteed to be handled one after another.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            JSONObject command = null;
            try {
                command = JSON.parseObject(message);
            } catch (JSONException e) {
                LOG.warn("The JSON format from the server is incorrect.");
            }
            // Both a parse failure and a null parse result end handling without calling any
            // listener.
            if (command == null) {
                return;
            }
            //if draw complete message detected, try change state
            if ("drawnFirstFrameUI".equals(command.getString("action"))) {
                LOG.info(PreviewPrompt.message("performance.log.preview.complete"));
                PreviewManager.getInstance(project).ifPresent(previewManager ->
                    previewManager.setPreviewStateEnum(PreviewStateEnum.FINISHED));

            }

            for (Consumer<JSONObject> listener : listeners) {
                try {
                    listener.accept(command);
                } catch (PreviewInterruptedException e) {
                    LOG.warn(e.getMessage());
                }
            }
        });
    }

    @Override
    public void onClose(int code, String reason, boolean isRemote) {
        // During connect, the details are kept for printSocketStatus rather than logged.
        if (isConnecting) {
            closeCode = code;
            closeReason = reason;
            isRemoteClosed = isRemote;

            return;
        }
        LOG.info(String.format(Locale.ENGLISH, "Websocket closed. Code: %d, reason: %s, remote: %b", code, reason,
            isRemote));
    }

    @Override
    public void onError(Exception ex) {
        if (isConnecting) {
            exceptionMsg = ex.getMessage();

            return;
        }

        LOG.warn(String.format(Locale.ENGLISH, "Websocket error. Exception: %s", ex.getMessage()));
    }

    @Override
    public void send(String text) {
        // Reconnects lazily, blocking the caller until the attempt ends; a failure is only logged,
        // and the isOpen check below decides what happens next.
        if (!isOpen()) {
            try {
                reconnectBlocking();
            } catch (IllegalThreadStateException | IllegalStateException | InterruptedException e) {
                LOG.warn(String.format(Locale.ENGLISH, "Reconnect socket error, exception: %s", e.getMessage()));
            }
        }

        if (isOpen()) {
            super.send(text);
            // If send succeeds, the hint flag is reset.
            this.hasHintPrinted = false;
        } else {
            LOG.warn("Socket is not open, text send error.");
            // The user is notified only when a project is present and not disposed, and only once
            // until a send succeeds.
            if (project != null && !project.isDisposed() && !hasHintPrinted) {
                PreviewerLogToolWindow.printLogAndNotify(project, PreviewPrompt.message("websocket.reconnect.fail"));
                this.hasHintPrinted = true;
            }
        }
    }

    public void interrupt() {
        isInterrupted = true;
    }

    public void subscribe(@NotNull Consumer<JSONObject> listener) {
        // The contains check (by equals) stops the same listener from being added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public int getPort() {
        return port;
    }
}
