package com.huawei.deveco.debugger.ohos.uiviewer.server.socket;

import com.alibaba.fastjson.JSONException;
import com.huawei.deveco.debugger.ohos.uiviewer.model.ResponseInfo;
import com.huawei.deveco.debugger.ohos.uiviewer.util.BundleUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import java.io.IOException;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.jetbrains.annotations.NotNull;

/**
 * The web-socket server instance.
 */
public class NioWebSocketServer {
    private static final String LOCAL_HOST = "127.0.0.1";
    /**
     * One server per project, each on its own port recorded in PORT_MAP.
     */
    private static final Logger LOG = Logger.getInstance(NioWebSocketHandler.class);
    private static final Object INSTANCE_LOCK = new Object();
    private static final Object PORT_LOCK = new Object();

    private static final Map<Project, NioWebSocketServer> SINGLE_MAP = Collections.synchronizedMap(new HashMap<>());
    private static final Map<Project, Integer> PORT_MAP = Collections.synchronizedMap(new HashMap<>());

    /**
     * MIN_PORT to MAX_PORT inclusive is 40322 - 40272 + 1 = 51 ports, matching TOTAL_PORT_COUNT.
     */
    private static final int MAX_PORT = 40322;
    private static final int MIN_PORT = 40272;
    private static final int TOTAL_PORT_COUNT = 51;

    /**
     * Shared by all projects' servers, one thread each for accepting and for I/O.
     */
    private static NioEventLoopGroup boss = new NioEventLoopGroup(1);
    private static NioEventLoopGroup work = new NioEventLoopGroup(1);

    /**
     * Static, so each search resumes after the port last handed out rather than at MIN_PORT.
     */
    private static int port = MIN_PORT;

    private final Project project;

    private Channel channel;

    private NioWebSocketServer(@NotNull Project project) {
        this.project = project;
    }

    /**
     * Get the single websocket server instance.
     *
     * @param project The current project
     * @return The websocket server instance
     */
    public static NioWebSocketServer getInstance(Project project) {
        if (SINGLE_MAP.get(project) == null) {
            synchronized (INSTANCE_LOCK) {
                if (SINGLE_MAP.get(project) == null) {
                    SINGLE_MAP.put(project, new NioWebSocketServer(project));
                }
            }
        }
        return SINGLE_MAP.get(project);
    }

    /**
     * Get the used port
     *
     * @param project The current project
     * @return The used port
     */
    public static int getUsedPort(Project project) {
        // Returns -1 when the project has no server port recorded.
        return PORT_MAP.getOrDefault(project, -1);
    }

    /**
     * Get an available port
     *
     * @return available port
     */
    public static int getUnUsedPort() {
        // Serializes the search and moves the position past the port handed out.
        synchronized (PORT_LOCK) {
            int found = getNeedUsedPort();
            if (found != -1) {
                port = found < MAX_PORT ? found + 1 : MIN_PORT;
            }
            return found;
        }
    }

    /**
     * Probes localhost ports from the current position; a connection failure means nothing listens
     * there, so that port is returned.
     */
    private static int getNeedUsedPort() {
        int probed = 0;
        while (port <= MAX_PORT && probed < TOTAL_PORT_COUNT) {
            // A port that accepts a connection is taken, so try the next one
            try (Socket socket = SSLSocketFactory.getDefault().createSocket(LOCAL_HOST, port)) {
                if (!socket.isConnected()) {
                    break;
                }
            } catch (IOException ex) {
                LOG.warn("Failed to create the websocket.", ex);
                break;
            }
            port++;
            probed++;
            // While fewer than 51 projects hold ports, running past MAX_PORT wraps back to
            // MIN_PORT.
            if (PORT_MAP.size() < TOTAL_PORT_COUNT && port > MAX_PORT) {
                port = MIN_PORT;
            }
        }
        if (port <= MAX_PORT && probed < TOTAL_PORT_COUNT) {
            return port;
        } else {
            LOG.error(BundleUtil.getDebuggerString("no.port.available"));
            // -1 means every port in the range was found taken.
            return -1;
        }
    }

    /**
     * Init the websocket channel
     */
    public void initServerSocket() {
        LOG.info(BundleUtil.getDebuggerString("start.web.socket.server"));
        int needUsedPort = getUnUsedPort();
        if (needUsedPort == -1) {
            return;
        }
        // The port is recorded before binding, so getUsedPort reports it even if the bind below
        // fails.
        PORT_MAP.put(this.project, needUsedPort);
        try {
            ServerBootstrap bootstrap = new ServerBootstrap();
            bootstrap.group(boss, work);
            bootstrap.channel(NioServerSocketChannel.class);
            bootstrap.childHandler(new NioWebSocketChannelInitializer(this.project));
            // Binds to loopback only and blocks until the bind completes.
            channel = bootstrap.bind(LOCAL_HOST, needUsedPort).sync().channel();
            LOG.info(MessageFormat.format(BundleUtil.getDebuggerString("web.socket.at.port"), needUsedPort));
        } catch (InterruptedException ex) {
            LOG.warn(ex.getMessage());
        }
    }

    /**
     * Close the websocket server channel
     */
    public void closeServerSocket() {
        if (channel != null) {
            channel.close();
        }
        // Also discards the project's ChannelSupervise, so all plugin registrations are lost.
        ChannelSupervise.getInstance(project).removeChannel();
        synchronized (INSTANCE_LOCK) {
            SINGLE_MAP.remove(this.project);
            // Removing the entries lets getInstance and getUnUsedPort start fresh for this
            // project.
            PORT_MAP.remove(this.project);
        }
    }

    /**
     * check if the websocket is ready for communication
     *
     * @param windowId The current window id
     * @return If ready for communication
     */
    public boolean isReady(String windowId) {
        // Depends only on the server channel being bound and active; windowId does not affect the
        // result.
        return channel != null && channel.isActive();
    }

    /**
     * Send message to the plugin.
     *
     * @param plugin The specified plugin name
     * @param responseInfo The response info object
     */
    public void sendToPlugin(String plugin, ResponseInfo responseInfo) {
        String message = null;
        try {
            message = responseInfo.build();
        } catch (JSONException ex) {
            LOG.error(ex.getMessage());
        }
        // If building failed, message is null and nothing is sent.
        sendToPlugin(plugin, message);
    }

    /**
     * Send message to the plugin
     *
     * @param plugin The specified plugin name
     * @param message The send message
     */
    public void sendToPlugin(String plugin, String message) {
        if (message != null) {
            TextWebSocketFrame tws = new TextWebSocketFrame(message);
            ChannelSupervise.getInstance(project).send2All(plugin, tws);
        }
    }

    /**
     * Send message to all plugins
     *
     * @param responseInfo The response info object
     */
    public void sendAll(ResponseInfo responseInfo) {
        String message = null;
        try {
            message = responseInfo.build();
        } catch (JSONException ex) {
            LOG.error(ex.getMessage());
        }
        // If building failed, message is null and nothing is sent.
        sendAll(message);
    }

    /**
     * Send message to all plugins
     *
     * @param message The send message
     */
    public void sendAll(String message) {
        if (message != null) {
            TextWebSocketFrame tws = new TextWebSocketFrame(message);
            ChannelSupervise.getInstance(project).send2AllPlugin(tws);
        }
    }
}
