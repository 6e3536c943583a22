/*
 * Wraps a WebSocket client that connects to a local debug server, parses each incoming text frame
 * as JSON and hands it to one registered receiver. The static factory builds the URI, blocks until
 * connected or its retries run out, and returns the client. Callers should register a receiver
 * with putMessageReceiver, because messages that arrive before one is set are parsed and then
 * dropped. Open, close and error events are only logged.
 */
package com.huawei.deveco.ace.debug.server.message;

import com.alibaba.fastjson.JSONObject;
import com.huawei.dap.util.ConsolePrinter;
import com.huawei.dap.util.StringUtils;
import com.huawei.deveco.ace.debug.utils.AceDebuggerBundle;
import com.intellij.openapi.diagnostic.Logger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ConnectWebSocketClient
 *
 */
public class ConnectWebSocketClient extends WebSocketClient {
    private static final Logger LOG = Logger.getInstance(ConnectWebSocketClient.class);
    /**
     * Passed through to the receiver with every message and may be null.
     */
    private ConsolePrinter consolePrinter;
    /**
     * Holds at most one receiver; a later call to putMessageReceiver replaces the earlier one.
     */
    private MessageReceiver messageReceiver = null;

    public ConnectWebSocketClient(URI serverUri, ConsolePrinter consolePrinter) {
        super(serverUri, new Draft_6455());
        this.consolePrinter = consolePrinter;
    }

    public static Optional<ConnectWebSocketClient> create(@NotNull String host, int port,
            @Nullable ConsolePrinter consolePrinter) {
        URI uri;
        try {
            uri = new URI(String.format(Locale.ENGLISH, "ws://%s:%s", host, port));
        } catch (URISyntaxException exception) {
            LOG.warn(exception.getMessage());
            return Optional.empty();
        }
        ConnectWebSocketClient socket = new ConnectWebSocketClient(uri, consolePrinter);
        try {
            // Waits up to 3000 ms for the first handshake before the retry loop below starts.
            socket.connectBlocking(3000L, TimeUnit.MILLISECONDS);
            int n = 3000;
            int interval = 500;
            socket.setConnectionLostTimeout(100);
            // Subtracting 500 from 3000 allows at most six reconnect attempts, each followed by a
            // 500 ms sleep, so the loop adds about three seconds of retrying after the first wait.
            // An interrupted sleep is logged and the loop carries on.
            while (n > 0 && !socket.isOpen()) {
                n -= interval;
                socket.reconnectBlocking();
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException exception) {
                    LOG.warn(exception.getMessage());
                }
            }
        } catch (InterruptedException exception) {
            LOG.warn(exception.getMessage());
        }
        // The socket is never null here, so the Optional is present even when the connection never
        // opened; callers must check isOpen themselves.
        return Optional.ofNullable(socket);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        LOG.info(AceDebuggerBundle.message("connect.server.open"));
    }

    @Override
    public void onMessage(String message) {
        // Null or empty frames are ignored. Frames that are not valid JSON are logged and dropped,
        // so one bad message does not stop later ones.
        if (!StringUtils.isEmpty(message)) {
            JSONObject messageJsonObject;
            try {
                messageJsonObject = JSONObject.parseObject(message);
            } catch (RuntimeException exception) {
                LOG.warn(exception.getMessage());
                return;
            }
            if (messageReceiver != null) {
                // Only the two-argument form of received is called, with the printer given at
                // construction.
                messageReceiver.received(messageJsonObject, consolePrinter);
            }
        }
    }

    @Override
    public void onClose(int code, String reason, boolean shouldRemote) {
        String message = String.format(Locale.ENGLISH,
                "ConnectWebSocketClient#onClose info: code is %1$s, reason: %2$s, shouldRemote is %3$s",
                code, reason, shouldRemote);
        LOG.info(message);
    }

    @Override
    public void onError(Exception ex) {
        LOG.error(String.format(Locale.ENGLISH, "%s%s", AceDebuggerBundle.message("connect.server.error"),
                ex.getMessage()));
    }

    public void putMessageReceiver(@NotNull MessageReceiver messageReceiver) {
        this.messageReceiver = messageReceiver;
    }
}
