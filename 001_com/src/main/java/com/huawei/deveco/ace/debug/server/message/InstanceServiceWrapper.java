/*
 * Owns one connection to the debug server for its lifetime and gives callers a small API on top of
 * it. Construction creates and connects the client. listenToMessageReceiver routes incoming JSON
 * to a receiver, send writes text and echoes it to the console, and dispose closes the socket.
 * Each method checks for a missing client instead of throwing.
 */
package com.huawei.deveco.ace.debug.server.message;

import com.huawei.dap.util.ConsolePrinter;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Locale;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * InstanceServiceWrapper
 *
 */
public class InstanceServiceWrapper implements Disposable {
    private static final Logger LOG = Logger.getInstance(InstanceServiceWrapper.class);
    /**
     * Stays null only if the factory returned an empty Optional, which happens when the host and
     * port do not form a valid URI.
     */
    private ConnectWebSocketClient connectServerClient;
    private ConsolePrinter consolePrinter;

    public InstanceServiceWrapper(@NotNull String host, int port, @Nullable ConsolePrinter consolePrinter) {
        Optional<ConnectWebSocketClient> socketClient = ConnectWebSocketClient.create(host, port, consolePrinter);
        socketClient.ifPresent(connectWebSocketClient -> connectServerClient = connectWebSocketClient);
        this.consolePrinter = consolePrinter;
    }

    /**
     * Console output is optional, so a null printer turns tracing off.
     */
    private void traceMessage(String command) {
        if (consolePrinter != null) {
            consolePrinter.stdout(command);
        }
    }

    @Override
    public void dispose() {
        if (connectServerClient != null) {
            connectServerClient.close();
        }
    }

    public void listenToMessageReceiver(@NotNull MessageReceiver messageReceiver) {
        if (connectServerClient != null) {
            connectServerClient.putMessageReceiver(messageReceiver);
        }
    }

    /**
     * The "sent:" trace line is printed even when there is no client, so the console can show
     * messages that never left.
     */
    public void send(@NotNull String message) {
        if (connectServerClient != null) {
            connectServerClient.send(message);
        }
        traceMessage(String.format(Locale.ENGLISH, "sent:%s", message));
    }
}
