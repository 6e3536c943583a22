package com.huawei.deveco.xraydebug.ohos.viewer.server.socket;

import com.alibaba.fastjson.JSONException;
import com.huawei.deveco.xraydebug.ohos.util.BundleUtil;
import com.huawei.deveco.xraydebug.ohos.util.JacksonUtil;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.model.ResponseInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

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
 * netty 建立 websocket 通道
 */
public class OpenHarmonyNioWebSocketServer {
    private static final String LOCAL_HOST = "127.0.0.1";
    private static final Logger LOG = Logger.getInstance(NioWebSocketHandler.class);

    private static final Object INSTANCE_LOCK = new Object();
    private static final Object PORT_LOCK = new Object();
    /**
     * Per-project instances; they are read without INSTANCE_LOCK and created under it.
     */
    private static final Map<Project, OpenHarmonyNioWebSocketServer> SINGLE_MAP =
        Collections.synchronizedMap(new HashMap<>());
    private static final Map<Project, Integer> PORT_MAP = Collections.synchronizedMap(new HashMap<>());
    /**
     * MIN_PORT to MAX_PORT inclusive is 40271 - 40222 + 1 = 50 ports, matching TOTAL_PORT_COUNT.
     */
    private static final int MAX_PORT = 40271;
    private static final int MIN_PORT = 40222;
    private static final int TOTAL_PORT_COUNT = 50;
    /**
     * These are static, so every project's server shares these single-thread boss and worker
     * groups.
     */
    private static NioEventLoopGroup boss = new NioEventLoopGroup(1);
    private static NioEventLoopGroup work = new NioEventLoopGroup(1);
    /**
     * A probe cursor shared by all projects. It moves past the returned port, so the next call
     * probes the port after it.
     */
    private static int port = MIN_PORT;

    private final Project project;

    /**
     * Bound server channel; it stays null until initServerSocket succeeds.
     */
    private Channel channel;

    private OpenHarmonyNioWebSocketServer(@NotNull Project project) {
        this.project = project;
    }

    /**
     * Double-checked creation: the lock is taken only when no instance is mapped yet, and the
     * second check stops two threads from both creating one.
     */
    public static OpenHarmonyNioWebSocketServer getInstance(Project project) {
        if (SINGLE_MAP.get(project) == null) {
            synchronized (INSTANCE_LOCK) {
                if (SINGLE_MAP.get(project) == null) {
                    SINGLE_MAP.put(project, new OpenHarmonyNioWebSocketServer(project));
                }
            }
        }
        return SINGLE_MAP.get(project);
    }

    public static int getUsedPort(Project project) {
        // Returns -1 when no port is recorded, such as before initServerSocket, after
        // closeServerSocket, or when no free port was found.
        return PORT_MAP.getOrDefault(project, -1);
    }

    /**
     * 获取一个未使用的端口
     *
     * @return 端口
     */
    public static int getUnUsedPort() {
        // Probes at most TOTAL_PORT_COUNT ports. It returns -1 when all of them are taken, or when
        // the cursor passes MAX_PORT, which requires at least 50 projects in PORT_MAP; otherwise
        // the cursor wraps.
        synchronized (PORT_LOCK) {
            int probed = 0;
            while (port <= MAX_PORT && probed < TOTAL_PORT_COUNT) {
                boolean connect = isSocketConnected();
                if (connect) {
                    break;
                }
                probed++;
            }
            if (port > MAX_PORT || probed == TOTAL_PORT_COUNT) {
                LOG.error(BundleUtil.getDebuggerString("no.port.available"));
                return -1;
            }
            int found = port;
            // Example: finding 40230 moves the cursor to 40231, while finding 40271 wraps it to
            // 40222.
            port = found < MAX_PORT ? found + 1 : MIN_PORT;
            return found;
        }
    }

    /**
     * Returns true when the cursor port looks free, meaning that opening a socket to it throws an
     * IOException or the socket reports not connected. When the connection succeeds, the port is
     * in use, so the cursor advances and false is returned.
     */
    private static boolean isSocketConnected() {
        boolean connect = false;
        try {
            try (Socket socket = SSLSocketFactory.getDefault().createSocket(LOCAL_HOST, port)) {
                connect = socket.isConnected();
                if (!connect) {
                    return true;
                }
            }
        } catch (IOException ex) {
            LOG.warn("Failed to create the websocket.", ex);
            return true;
        }
        port++;
        if (PORT_MAP.size() < TOTAL_PORT_COUNT && port > MAX_PORT) {
            port = MIN_PORT;
        }
        return false;
    }

    /**
     * 建立服务端对象
     */
    public void initServerSocket() {
        LOG.info(BundleUtil.getDebuggerString("start.web.socket.server"));
        int unUsedPort = getUnUsedPort();
        if (unUsedPort == -1) {
            return;
        }
        // The port is stored before binding, so getUsedPort already reports it while the bind
        // runs.
        PORT_MAP.put(project, unUsedPort);
        try {
            ServerBootstrap b = new ServerBootstrap();
            b.group(boss, work);
            b.channel(NioServerSocketChannel.class);
            b.childHandler(new NioWebSocketChannelInitializer(project));
            // sync() blocks until the bind completes; an interrupt is only logged, which leaves
            // channel unset.
            channel = b.bind(LOCAL_HOST, unUsedPort).sync().channel();
            LOG.info(MessageFormat.format(BundleUtil.getDebuggerString("web.socket.at.port"), unUsedPort));
        } catch (InterruptedException ex) {
            LOG.warn(ex.getMessage());
        }
    }

    /**
     * 关闭通道以及socket
     */
    public void closeServerSocket() {
        if (channel != null) {
            channel.close();
        }
        // Removing the supervisor and the instance means the next getInstance for this project
        // starts from empty state.
        ChannelSupervise.getInstance(project).removeChannel();
        PORT_MAP.remove(project);
        synchronized (INSTANCE_LOCK) {
            SINGLE_MAP.remove(project);
        }
    }

    public boolean isReady() {
        return channel != null && channel.isActive();
    }

    /**
     * 发送消息
     *
     * @param pluginName 插件名称
     * @param res        待发送对象
     */
    public void sendToPlugin(String pluginName, ResponseInfo res) {
        // A serialization error leaves resString null, and the String overload then sends nothing.
        String resString = null;
        try {
            resString = JacksonUtil.object2JsonString(res);
        } catch (JSONException | IOException ex) {
            LOG.error(ex.getMessage());
        }
        sendToPlugin(pluginName, resString);
    }

    /**
     * 发送消息
     *
     * @param pluginName 插件名称
     * @param resString  待发送json字符串
     */
    public void sendToPlugin(String pluginName, String resString) {
        // A new frame is built per call, and ChannelSupervise writes it to the named plugin's
        // channels on a pooled thread.
        if (resString != null) {
            TextWebSocketFrame tws = new TextWebSocketFrame(resString);
            ChannelSupervise.getInstance(project).send2All(pluginName, tws);
        }
    }

    /**
     * 发送消息
     *
     * @param res 待发送对象
     */
    public void sendAll(ResponseInfo res) {
        String resString = null;
        try {
            resString = JacksonUtil.object2JsonString(res);
        } catch (IOException ex) {
            LOG.error(ex.getMessage());
        }
        sendAll(resString);
    }

    /**
     * 发送消息
     *
     * @param resString 待发送json字符串
     */
    public void sendAll(String resString) {
        if (resString != null) {
            // Broadcasts to every open project, not only this.project, each with its own frame.
            // Projects without a supervisor get an empty one, so nothing is sent to them.
            Project[] projects = ProjectManager.getInstance().getOpenProjects();
            for (Project pro : projects) {
                ChannelSupervise.getInstance(pro).send2AllPlugin(new TextWebSocketFrame(resString));
            }
        }
    }
}
