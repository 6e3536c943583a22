/*
 * Wraps a Socket.IO client socket aimed at a WebSocket address on localhost at the given port.
 * Each listener registration and each emitted event, with its arguments, is logged before being
 * passed to the socket. connect, disconnect, on and emit all act on the socket built in the
 * constructor.
 */
package com.huawei.hvigor.client.connect;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Hvigor connection
 *
 */
public class HvigorConnection {
    private static final @NotNull Logger LOGGER = Logger.getInstance(HvigorConnection.class);
    private final @NotNull Project project;
    private final int port;
    private Socket socket;

    /**
     * HvigorConnection constructor
     *
     * @param project project
     * @param port    port
     */
    public HvigorConnection(@NotNull Project project, int port) {
        this.project = project;
        this.port = port;
        URI uri = null;
        try {
            uri = new URI("ws://" + "localhost:" + port);
        } catch (URISyntaxException e) {
            LOGGER.warn(e.getMessage());
        }
        // When the URI cannot be parsed, no socket is created and the logged warning is the only
        // trace.
        if (uri == null) {
            return;
        }
        socket = IO.socket(uri);
    }

    public int getPort() {
        return port;
    }

    public void connect() {
        this.socket.connect();
    }

    public void disconnect() {
        this.socket.disconnect();
    }

    public void on(String event, Emitter.Listener fn) {
        LOGGER.info(String.format(Locale.ENGLISH, "socket.on(%s, fn)", event));
        this.socket.on(event, fn);
    }

    public void emit(String event, Object... args) {
        // Arrays.toString renders the varargs, so emit("build", a, b) logs "socket.emit(build, [a,
        // b])".
        LOGGER.info(String.format(Locale.ENGLISH, "socket.emit(%s, %s)", event, Arrays.toString(args)));
        this.socket.emit(event, args);
    }
}
