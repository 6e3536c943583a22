package com.huawei.deveco.previewer.ohos.server;

import static com.huawei.deveco.previewer.ohos.server.ServerConstant.COMMAND;
import static com.huawei.deveco.previewer.ohos.server.ServerConstant.ERROR_PORT;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import java.util.Optional;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Build tool manager
 *
 */
public class BuildToolManager implements Disposable {
    /**
     * Stays null until initSocket connects, and goes back to null on dispose, so every use checks
     * for null first.
     */
    @Nullable
    private Socket socket;
    /**
     * Volatile because getPort and initSocket may run on different threads. It holds ERROR_PORT
     * until getPort finds a free port.
     */
    private volatile int port = ERROR_PORT;

    /**
     * Get build tool manager instance
     *
     * @param project project
     * @return build tool manager instance optional
     */
    public static Optional<BuildToolManager> getInstance(@NotNull Project project) {
        return Optional.ofNullable(project.getService(BuildToolManager.class));
    }

    /**
     * Initializes the socket and attempts to create and connect a socket to the specified project and port.
     *
     * @param project The project which the socket is associated with.
     */
    public void initSocket(Project project) {
        // Connects only after getPort has stored a usable port; otherwise the socket stays null.
        if (port != ERROR_PORT) {
            socket = Socket.createAndConnect(project, port);
        }
    }

    /**
     * Get available port
     *
     * @return available port
     */
    public int getPort() {
        // Every call takes a new port from the webpack range and overwrites the stored one, so
        // initSocket uses the port from the last call.
        port = PortUtil.getWebpackInstance().getAvailablePort();
        if (port == ERROR_PORT) {
            throw new PreviewInterruptedException(PreviewPrompt.message("no.unused.port.obtained"));
        }
        return port;
    }

    /**
     * Check server socket state.
     *
     * @return true: success, other: false
     */
    public boolean isConnected() {
        return socket != null && socket.isOpen();
    }

    /**
     * Sends a command to a server with the given data.
     *
     * @param command The command to send to the server, represented as a String.
     * @param data    The data to send along with the command, represented as a JSONObject.
     */
    public void sendCommand(@NotNull String command, @NotNull JSONObject data) {
        JSONObject message = new JSONObject();
        message.put(COMMAND, command);
        message.put("data", data);
        // With no socket the command is dropped without notice. The message is sent as {"command":
        // command, "data": data}.
        if (socket != null) {
            socket.send(message.toJSONString());
        }
    }

    /**
     * Subscribe command listener
     *
     * @param listener command listener
     */
    public void subScribeCommandListener(@NotNull Consumer<JSONObject> listener) {
        // Listeners added before initSocket connects are not kept.
        if (socket != null) {
            socket.subscribe(listener);
        }
    }

    @Override
    public void dispose() {
        // The close runs later on the application thread, so the socket can still be used briefly
        // after dispose returns.
        ApplicationManager.getApplication().invokeLater(() -> {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        });
    }
}
