package com.huawei.deveco.emulator.remote.task;

import com.alibaba.fastjson.util.IOUtils;
import com.huawei.deveco.emulator.remote.listener.OnCloseListener;
import com.huawei.deveco.emulator.remote.util.FormatUtil;
import com.huawei.deveco.emulator.remote.util.HdcMessageDecoder;
import com.huawei.deveco.emulator.remote.util.HdcUtils;
import com.huawei.deveco.emulator.remote.util.LinkLanguageUtil;
import com.huawei.deveco.emulator.remote.util.RemoteMessageBundle;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.net.ssl.CertificateManager;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.io.IOException;
import java.net.BindException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.UnresolvedAddressException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.websocket.ClientEndpoint;
import javax.websocket.ClientEndpointConfig;
import javax.websocket.CloseReason;
import javax.websocket.ContainerProvider;
import javax.websocket.DeploymentException;
import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.WebSocketContainer;

import org.apache.tomcat.SimpleInstanceManager;
import org.apache.tomcat.websocket.pojo.PojoEndpointClient;

@ClientEndpoint
public class HdcWebSocketHandler {
    /**
     * Three locks split the state: synObject guards channel, isClosed and the event loop groups;
     * synSessionObject guards session; synConnectObject orders HdcUtils connect checks against
     * disconnect.
     */
    private static final Logger LOG = Logger.getInstance(HdcWebSocketHandler.class);
    /**
     * 10 MiB, applied to both WebSocket message buffers in onOpen.
     */
    private static final int BUFFER_SIZE = 10 * 1024 * 1024;
    /**
     * Milliseconds of text silence after which sendKeepAlive sends a heartbeat.
     */
    private static final int NEED_SEND = 3000;
    private static final String LOCAL_HOST = "127.0.0.1";
    private static final int LOCAL_PORT_MIN = 18888;
    private static final int LOCAL_PORT_MAX = 18899;
    private final Object synObject = new Object();
    private final Object synSessionObject = new Object();
    private final Object synConnectObject = new Object();
    /**
     * Starts at the low end of the range and is overwritten with the port that actually bound.
     */
    private int localPort = LOCAL_PORT_MIN;
    private Session session;
    private Channel channel;
    private OnCloseListener onCloseListener;
    private final boolean remoteDeviceFlag;
    private EventLoopGroup bossEventLoopGroup;
    private EventLoopGroup workerEventLoopGroup;
    private boolean isClosed;
    private boolean isDisconneced;

    /**
     * Updated only by sendText, so binary traffic does not delay a heartbeat.
     */
    private long lastSendTextTime = System.currentTimeMillis();

    /**
     * 初始化HDC WebSocket并连接HDC服务端
     *
     * @param url             HDC 的url
     * @param onCloseListener 状态变化回调监听
     * @throws IOException                  IO异常需要进行处理
     * @throws UnresolvedAddressException
     */
    public HdcWebSocketHandler(String url, OnCloseListener onCloseListener, boolean remoteDeviceFlag) throws IOException {
        this.remoteDeviceFlag = remoteDeviceFlag;
        this.onCloseListener = onCloseListener;
        try {
            // The port must be bound before connectSever is told about it, so listenLocalPort
            // comes second.
            connectWebSocket(url);
            listenLocalPort();
            HdcUtils.connectSever(localPort);
        } catch (IOException | UnresolvedAddressException e) {
            LOG.warn(FormatUtil.formatString("HdcWebSocketHandler: {}", e.getMessage()));
            // 在失败的情况下调用close以释放资源
            close();
            throw e;
        }
    }

    private void connectWebSocket(String url) throws IOException, UnresolvedAddressException {
        try {
            WebSocketContainer container = ContainerProvider.getWebSocketContainer();
            ClientEndpointConfig clientEndPointConfig = createClientConfig();
            // Registers this object itself as the endpoint, so the @OnOpen, @OnMessage, @OnClose
            // and @OnError methods below receive its callbacks.
            container.connectToServer(new PojoEndpointClient(this, new ArrayList<>(), new SimpleInstanceManager()),
                clientEndPointConfig, URI.create(url));
        } catch (IOException | DeploymentException | UnresolvedAddressException e) {
            LOG.warn(RemoteMessageBundle.message("REMOTE_EMULATOR_HDC_CONNECT_ERROR"));
            // Every connect failure, including an unresolved host, reaches the caller as one
            // IOException with a translated "try again" message.
            throw new IOException(RemoteMessageBundle.message("REMOTE_EMULATOR_NETWORK_ERROR_TRY"));
        }
    }

    /**
     * 客户端配置中注入IDE证书管理器提供的ssl上下文
     *
     * @return ClientEndpointConfig
     */
    private ClientEndpointConfig createClientConfig() {
        ClientEndpointConfig.Builder builder = ClientEndpointConfig.Builder.create();
        ClientEndpointConfig clientEndPointConfig = builder.decoders(new ArrayList<>())
            .encoders(new ArrayList<>())
            .preferredSubprotocols(new ArrayList<>())
            .build();
        SSLContext sslContext = CertificateManager.getInstance().getSslContext();
        // Tomcat's WebSocket client reads this property, so the TLS handshake uses the IDE
        // certificate manager's context.
        clientEndPointConfig.getUserProperties().put("org.apache.tomcat.websocket.SSL_CONTEXT", sslContext);
        return clientEndPointConfig;
    }

    private void listenLocalPort() throws IOException {
        ServerBootstrap serverBootstrap = new ServerBootstrap();
        bossEventLoopGroup = new NioEventLoopGroup(1);
        workerEventLoopGroup = new NioEventLoopGroup(1);
        serverBootstrap.group(bossEventLoopGroup, workerEventLoopGroup).channel(NioServerSocketChannel.class)
            .childOption(ChannelOption.SO_KEEPALIVE, false).childOption(ChannelOption.TCP_NODELAY, true)
            .childOption(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT).childHandler(initHandler);

        // Tries ports upward from localPort and stops at the first bind that succeeds; for
        // example, if 18888 and 18889 are taken, localPort becomes 18890.
        for (int i = localPort; i <= LOCAL_PORT_MAX; i++) {
            try {
                bindToPort(serverBootstrap, i);
                localPort = i;
                return;
            } catch (IOException e) {
                // Only a port-in-use BindException moves on to the next port; any other failure
                // aborts the scan.
                if (e instanceof BindException) {
                    continue;
                }
                LOG.warn(RemoteMessageBundle.message("REMOTE_EMULATOR_HDC_CHANNEL_ERROR"));
                throw new IOException(RemoteMessageBundle.message("REMOTE_EMULATOR_NETWORK_ERROR_TRY"));
            }
        }
        // Reached only when every port through 18899 raised BindException.
        throw new IOException(
            LinkLanguageUtil.getLanguageLink(RemoteMessageBundle.message("REMOTE_EMULATOR_HDC_PORT_ERROR", "18888 - 18899")));
    }

    private void bindToPort(ServerBootstrap serverBootstrap, int i) throws IOException {
        try {
            // sync blocks until the bind finishes and rethrows its failure, which is how
            // BindException reaches the loop above.
            serverBootstrap.bind(LOCAL_HOST, i).sync();
        } catch (InterruptedException e) {
            throw new IOException(RemoteMessageBundle.message("REMOTE_EMULATOR_HDC_CHANNEL_ERROR"));
        }
    }

    private final ChannelHandler initHandler = new ChannelInitializer<SocketChannel>() {
        @Override
        protected void initChannel(SocketChannel ch) throws Exception {
            synchronized (synObject) {
                // Only one local connection is served at a time: a new socket replaces the current
                // one only if that one is gone or closed, and otherwise it is closed at once.
                if (channel == null || !channel.isOpen()) {
                    channel = ch;
                    // The decoder is handed this handler, so data from the local socket is
                    // processed against this instance.
                    ch.pipeline().addLast(new HdcMessageDecoder(HdcWebSocketHandler.this));
                } else {
                    ch.close();
                }
            }
        }
    };

    /**
     * HDC webSocket 连接成功回调函数
     *
     * @param session 客户端连接会话
     */
    @OnOpen
    public void onOpen(final Session session) {
        // Held on synSessionObject so the send methods never see a session whose buffer limits are
        // not yet set.
        synchronized (synSessionObject) {
            this.session = session;
            // 扩大消息缓冲区
            this.session.setMaxBinaryMessageBufferSize(BUFFER_SIZE);
            this.session.setMaxTextMessageBufferSize(BUFFER_SIZE);
        }
    }

    /**
     * WebSocket 收到二进制消息回调函数，HDC服务端发过来的消息
     *
     * @param message hdc服务端接受到的message
     */
    @OnMessage
    public void onBinaryMessage(ByteBuffer message, Session session) {
        if (message != null) {
            synchronized (synObject) {
                if (channel != null && channel.isOpen()) {
                    // The data is copied into a Netty buffer before the write; with no open local
                    // channel the message is dropped.
                    channel.writeAndFlush(Unpooled.copiedBuffer(message));
                }
            }
        }
    }

    @OnClose
    public void onClose(CloseReason closeReason) {
        // A normal closure is not logged; either way, the listener is notified and resources are
        // released.
        if (closeReason.getCloseCode() != CloseReason.CloseCodes.NORMAL_CLOSURE) {
            LOG.warn(FormatUtil.formatString("Hdc {}", closeReason.toString()));
        }
        closeAndDoListener();
    }

    @OnError
    public void onError(Throwable throwable) {
        LOG.warn(throwable);
        closeAndDoListener();
    }

    /**
     * 发送text消息至HDC WebSocket连接
     *
     * @param msg 需要发送的消息
     */
    public void sendText(String msg) {
        synchronized (synSessionObject) {
            // Before onOpen, or after the session closes, the message is silently dropped.
            if (session == null || !session.isOpen()) {
                return;
            }
            try {
                lastSendTextTime = System.currentTimeMillis();
                session.getBasicRemote().sendText(msg);
            } catch (IOException e) {
                // A send failure tears the whole handler down. Java monitors are reentrant, so
                // close can take synSessionObject again in this thread.
                onError(e);
            }
        }
    }

    /**
     * 从外部接受到数据二进制数据后发送至HDC WebSocket连接
     *
     * @param buffer 数据片段
     * @param offset 数据偏移
     * @param length 数据长度
     */
    public void sendBinary(byte[] buffer, int offset, int length) {
        synchronized (synSessionObject) {
            if (session == null || !session.isOpen()) {
                return;
            }
            // Wraps the caller's array without copying, so the caller must not reuse it until
            // sendBinary returns.
            ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, offset, length);
            try {
                session.getBasicRemote().sendBinary(byteBuffer);
            } catch (IOException e) {
                onError(e);
            }
        }
    }

    /**
     * 长时间没有发送消息，发送心跳消息
     *
     * @param message 心跳消息
     */
    public void sendKeepAlive(String message) {
        // KeepAliveThread calls this every 5 s; if the last text went out 4000 ms ago, 4000 > 3000
        // and the heartbeat is sent.
        if (System.currentTimeMillis() - lastSendTextTime > NEED_SEND) {
            sendText(message);
        }
    }

    /**
     * wakeup check alive 函数
     */
    public void checkAlive() {
        Channel channelTemp;
        synchronized (synObject) {
            // The channel is read under its own lock, then checked under synConnectObject, so the
            // two locks are never held together.
            channelTemp = channel;
        }
        synchronized (synConnectObject) {
            // Once close has disconnected, no further liveness check reaches HdcUtils for this
            // port.
            if (isDisconneced) {
                return;
            }
            HdcUtils.checkAlive(localPort, channelTemp);
        }
    }

    public int getLocalPort() {
        return localPort;
    }

    /**
     * 释放HDC WebSocket中的资源
     */
    public void close() {
        synchronized (synObject) {
            // Only the first caller gets past this flag; a repeat call from onClose, onError or a
            // failed constructor returns at once.
            if (isClosed) {
                return;
            }
            isClosed = true;
        }
        synchronized (synConnectObject) {
            HdcUtils.disConnectSever(localPort);
            isDisconneced = true;
        }
        synchronized (synSessionObject) {
            IOUtils.close(session);
        }
        synchronized (synObject) {
            if (bossEventLoopGroup != null) {
                // Zero quiet period and at most 3 seconds to finish; the call does not wait for
                // shutdown to complete.
                bossEventLoopGroup.shutdownGracefully(0, 3, TimeUnit.SECONDS);
            }
            if (workerEventLoopGroup != null) {
                workerEventLoopGroup.shutdownGracefully(0, 3, TimeUnit.SECONDS);
            }
        }
    }

    private void closeAndDoListener() {
        // The reason is set first so the listener can read it in onClose; the warning is logged
        // only when setReason returns true.
        if (onCloseListener != null
            && onCloseListener.setReason(RemoteMessageBundle.message(remoteDeviceFlag, "REMOTE_EMULATOR_WEBSOCKET_ERROR"))) {
            LOG.warn(RemoteMessageBundle.message("REMOTE_EMULATOR_HDC_WEBSOCKET_ERROR"));
        }
        close();
        if (onCloseListener != null) {
            onCloseListener.onClose();
            // Cleared after the call, so a later onError or onClose runs close without notifying
            // the listener again.
            onCloseListener = null;
        }
    }
}
