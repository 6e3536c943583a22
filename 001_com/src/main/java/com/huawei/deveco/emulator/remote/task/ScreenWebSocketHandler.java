package com.huawei.deveco.emulator.remote.task;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.IOUtils;
import com.huawei.deveco.emulator.remote.bean.RgbByteData;
import com.huawei.deveco.emulator.remote.decode.RemoteH264Decoder;
import com.huawei.deveco.emulator.remote.listener.OnCloseListener;
import com.huawei.deveco.emulator.remote.ui.RemoteDevicePanel;
import com.huawei.deveco.emulator.remote.util.FormatUtil;
import com.huawei.deveco.emulator.remote.util.PerformanceTest;
import com.huawei.deveco.emulator.remote.util.RemoteMessageBundle;
import com.huawei.deveco.emulator.remote.vnc.transport.WsTransport;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.net.ssl.CertificateManager;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;
import javax.websocket.ClientEndpoint;
import javax.websocket.ClientEndpointConfig;
import javax.websocket.CloseReason;
import javax.websocket.ContainerProvider;
import javax.websocket.Decoder;
import javax.websocket.DeploymentException;
import javax.websocket.Encoder;
import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.WebSocketContainer;

import org.apache.tomcat.SimpleInstanceManager;
import org.apache.tomcat.websocket.pojo.PojoEndpointClient;

/**
 * Screen WebSocket transfer handler
 *
 */
@ClientEndpoint
public class ScreenWebSocketHandler {
    private static final Logger LOG = Logger.getInstance(ScreenWebSocketHandler.class);
    private static final String STREAM_TYPE_VNC = "vnc";
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes. onOpen uses it as the limit for both text and binary
     * messages.
     */
    private static final int BUFFER_SIZE = 10 * 1024 * 1024;
    /**
     * Keep-alive gap in milliseconds: 3 * 1000 = 3000. sendKeepAlive only sends after more than 3
     * s without a text or binary send.
     */
    private static final int NEED_SEND = 3 * 1000;

    /**
     * Screen remote device panel
     */
    private final RemoteDevicePanel remoteDevicePanel;
    /**
     * A close callback listener
     */
    private OnCloseListener onCloseListener;
    /**
     * Session object
     */
    private Session session;
    /**
     * Last received text message
     */
    private String textMessage = "";
    /**
     * Video decoding interface
     */
    private RemoteH264Decoder h264Decoder;
    /**
     * Validate if it has been closed
     */
    private boolean isClosed;
    /**
     * Thread lock
     */
    private final Object lock = new Object();
    /**
     * lock guards isClosed, textMessage clearing and the decoder. sessionLock guards session and
     * every write to it, so decoding and closing the decoder never wait on a network send.
     */
    private final Object sessionLock = new Object();
    /**
     * Last sending time
     */
    private long lastSendTextTime = System.currentTimeMillis();
    /**
     * FPS debugging tools
     */
    private final PerformanceTest performanceTest;

    /**
     * Device resolution height
     */
    private int frameHeight = -1;
    private static final int PFS = 15;
    /**
     * Reconnection identification
     */
    private boolean isReconnect = false;
    private String screenClientUrl;

    private final String streamType;

    public String getScreenClientUrl() {
        return screenClientUrl;
    }

    public void setScreenClientUrl(String screenClientUrl) {
        this.screenClientUrl = screenClientUrl;
    }
    private WsTransport wsTransport;

    static {
        // Runs once when the class loads, before any constructor creates a decoder.
        RemoteH264Decoder.init();
    }

    /**
     * Screen websocket handling
     *
     * @param screenRemoteUrl Requested link
     * @param panel Screen remote device panel
     * @param listener A close callback listener
     * @param streamType Stream type
     * @param wsTransport vncWsTransport
     * @throws IOException Possible exceptions
     */
    public ScreenWebSocketHandler(String screenRemoteUrl, RemoteDevicePanel panel, OnCloseListener listener,
        String streamType, WsTransport wsTransport) throws IOException {
        this.wsTransport = wsTransport;
        this.screenClientUrl = screenRemoteUrl;
        this.remoteDevicePanel = panel;
        this.onCloseListener = listener;
        this.streamType = streamType;

        performanceTest = new PerformanceTest();

        // Register this handler with the remote device panel
        panel.setScreenWebSocketHandler(this);
        // the vnc transport answers through this handler, also to the server's first message, which may come while
        // connecting
        if (wsTransport != null) {
            wsTransport.setScreenWebSocketHandler(this);
        }

        // Create and initialize a decoder
        h264Decoder = new RemoteH264Decoder();
        // The decoder is ready before connecting, because onBinaryMessage drops frames while
        // h264Decoder is null. On failure, close() marks the handler closed and releases what was
        // created.
        if (!h264Decoder.createAndInitDecoder()) {
            close();
            throw new IOException(RemoteMessageBundle.message("REMOTE_EMULATOR_DECODER_ERROR"));
        }

        try {
            WebSocketContainer webSocketContainer = ContainerProvider.getWebSocketContainer();
            ClientEndpointConfig config = createClientConfig();
            // PojoEndpointClient wraps this instance so the annotated @OnOpen, @OnMessage,
            // @OnClose and @OnError methods receive the events. reconnect builds the same wrapper.
            webSocketContainer.connectToServer(new PojoEndpointClient(this, new ArrayList<>(), new SimpleInstanceManager()),
                    config, URI.create(screenRemoteUrl));
        } catch (IOException | DeploymentException e) {
            LOG.warn(e);
            close();
            LOG.warn(RemoteMessageBundle.message("REMOTE_EMULATOR_SCREEN_CONNECT_ERROR"));
            // The caller only gets a generic network message; the cause is in the log above.
            throw new IOException(RemoteMessageBundle.message("REMOTE_EMULATOR_NETWORK_ERROR_TRY"));
        }
    }

    private ClientEndpointConfig createClientConfig() {
        ClientEndpointConfig.Builder builder = ClientEndpointConfig.Builder.create();
        ArrayList<Class<? extends Decoder>> decoders = new ArrayList<>();
        ArrayList<Class<? extends Encoder>> encoders = new ArrayList<>();
        ArrayList<String> list = new ArrayList<>();
        ClientEndpointConfig clientEndpointConfig = builder.decoders(decoders).encoders(encoders).preferredSubprotocols(list)
                .build();
        SSLContext sslContext = CertificateManager.getInstance().getSslContext();
        // Tomcat's WebSocket client reads this property, so secure connections use the IDE's SSL
        // context.
        clientEndpointConfig.getUserProperties().put("org.apache.tomcat.websocket.SSL_CONTEXT", sslContext);
        return clientEndpointConfig;
    }

    /**
     * When started, set the maximum size of the cache
     *
     * @param session Session object
     */
    @OnOpen
    public void onOpen(Session session) {
        synchronized (sessionLock) {
            this.session = session;

            // Set the receive cache to 10M
            this.session.setMaxTextMessageBufferSize(BUFFER_SIZE);
            this.session.setMaxBinaryMessageBufferSize(BUFFER_SIZE);
            // In vnc mode the transport is told the socket is open. Its binary data never reaches
            // the H.264 decoder.
            if (streamType.equals(STREAM_TYPE_VNC) && wsTransport != null) {
                wsTransport.openSocket();
            }
        }
    }

    /**
     * Text message processing
     *
     * @param message Received text message
     */
    @OnMessage
    public void onTextMessage(String message) {
        // textMessage is updated before the check, so each message is compared with the one just
        // before it, even if that one was dropped.
        String lastMessage = textMessage;
        textMessage = message;
        // When two messages in a row mention orientation_change, the later one is dropped unless
        // it contains "now". The first in a run always reaches the panel.
        if (lastMessage != null && lastMessage.contains("orientation_change") && message != null && message.contains("orientation_change")) {
            if (!message.contains("now")) {
                return;
            }
        }
        remoteDevicePanel.onTextMessage(message);

    }

    /**
     * Binary message handling
     *
     * @param msg Received message
     * @param session Session object
     */
    @OnMessage
    public void onBinaryMessage(ByteBuffer msg, Session session) {
        if (msg == null) {
            return;
        }
        // vnc model
        if (streamType.equals(STREAM_TYPE_VNC) && wsTransport != null) {
            // vnc payloads go straight to the transport, skipping the performance recording and
            // decoding.
            wsTransport.receiveMessage(msg.array());
            return;
        }
        // stream model
        performanceTest.recodeVideoInfo(msg);

        // This is the same lock close() uses, so no frame is decoded after the decoder is released
        // and set to null.
        synchronized (lock) {
            // If not initialized, exit directly
            if (h264Decoder == null) {
                return;
            }

            byte[] data = msg.array();
            byte[] rgbData = h264Decoder.decodeFrame(data, data.length);
            // The height is refreshed on every frame, even when no image is forwarded.
            frameHeight = h264Decoder.getFrameHeight();
            if (rgbData.length >= 10) {
                RgbByteData byteData = new RgbByteData(rgbData, h264Decoder.getFrameWidth(), frameHeight);
                remoteDevicePanel.onRgbData(byteData);
            }
        }
    }

    /**
     * Closure handling
     *
     * @param reason CloseReason object
     */
    @OnClose
    public void onClose(CloseReason reason) {
        // During reconnect, events from the old session are ignored, so the handler stays open and
        // the listener is not fired.
        if (isReconnect) {
            return;
        }
        if (reason.getCloseCode() != CloseReason.CloseCodes.NORMAL_CLOSURE) {
            LOG.warn(FormatUtil.formatString("Screen {}", reason.toString()));
        }
        closeAndDoListener();
    }

    /**
     * Error handling
     *
     * @param t exception
     */
    @OnError
    public void onError(Throwable t) {
        if (isReconnect) {
            return;
        }
        LOG.warn(t);
        closeAndDoListener();
    }

    /**
     * Send text message
     *
     * @param text Text message to be sent
     */
    public void sendText(String text) {
        // Record last sending time
        lastSendTextTime = System.currentTimeMillis();
        // The timestamp is set before the open check, so a skipped send still postpones the next
        // keep-alive.
        synchronized (sessionLock) {
            if (session == null || !session.isOpen()) {
                return;
            }

            try {
                session.getBasicRemote().sendText(text);
            } catch (IOException e) {
                // A failed send is handled as a socket error: unless reconnecting, the handler
                // closes and the listener is notified.
                onError(e);
            }
        }
    }

    /**
     * Send message
     * @param type type
     * @param msgText msgText
     */
    public void sendMessage(String type, String msgText) {
        JSONObject obj = new JSONObject();
        obj.put("type", type);
        obj.put("message", msgText);
        String resultStr = obj.toJSONString();
        sendText(resultStr);
    }

    /**
     * Performance test tool that records the received video frames
     *
     * @return PerformanceTest
     */
    public PerformanceTest getDebugForPerformance() {
        return performanceTest;
    }

    /**
     * Send a keep-alive message to avoid disconnection
     * @param text text
     */
    public void sendKeepAlive(String text) {
        // Example: last send at 10,000 ms and now 13,001 ms gives a gap of 3001 > 3000, so the
        // text is sent.
        if (System.currentTimeMillis() - lastSendTextTime > NEED_SEND) {
            sendText(text);
        }
    }

    /**
     * Close the websocket connection
     */
    public void close() {
        synchronized (lock) {
            // Only the first call proceeds. Later calls return here, including the one from
            // closeAndDoListener after an explicit close.
            if (isClosed) {
                return;
            }

            isClosed = true;
        }
        synchronized (sessionLock) {
            // Closing under sessionLock keeps it from interleaving with a send.
            IOUtils.close(session);

        }
        synchronized (lock) {
            // Clear the last text message
            textMessage = "";

            if (h264Decoder != null) {
                h264Decoder.releaseDecoder();
                h264Decoder = null;
            }
        }
        performanceTest.close();
    }

    /**
     * Stop connection when the screen websocket is disconnected, then perform the close listening operation
     */
    private void closeAndDoListener() {
        // setReason's result only decides whether the warning is logged. Closing and notifying
        // happen regardless.
        if (onCloseListener != null && onCloseListener.setReason(
            RemoteMessageBundle.message(remoteDevicePanel.getDevice().getRemoteDeviceFlag(), "REMOTE_EMULATOR_WEBSOCKET_ERROR"))) {
            LOG.warn(RemoteMessageBundle.message("REMOTE_EMULATOR_SCREEN_WEBSOCKET_ERROR"));
        }
        close();

        // The listener is cleared after it is called, so it fires at most once even if both error
        // and close events arrive.
        if (onCloseListener != null) {
            onCloseListener.onClose();
            onCloseListener = null;
        }
    }

    /**
     * Reconnection, note that the UI and panel construction will not be redone during reconnection
     *
     * @param url Reconnection url
     */
    public void reconnect(String url) {
        // Set before the old session closes, so its close or error events are ignored. The same
        // handler is reused, and onOpen replaces session.
        isReconnect = true;
        synchronized (sessionLock) {
            IOUtils.close(this.session);
        }
        try {
            WebSocketContainer webSocketContainer = ContainerProvider.getWebSocketContainer();
            ClientEndpointConfig config = createClientConfig();
            webSocketContainer.connectToServer(new PojoEndpointClient(this, new ArrayList<>(), new SimpleInstanceManager()),
                    config, URI.create(url));
        } catch (IOException | DeploymentException e) {
            // A failed reconnect closes the handler and notifies the listener directly, because
            // events are still suppressed at this point.
            closeAndDoListener();
            LOG.warn(RemoteMessageBundle.message("REMOTE_EMULATOR_SCREEN_CONNECT_ERROR"));
        } finally {
            // Reset in every outcome, so later events from the new session are handled normally.
            isReconnect = false;
        }
    }

    /**
     * Send a ByteBuffer message
     *
     * @param byteBuffer ByteBuffer message
     */
    public void sendByteBuffer(ByteBuffer byteBuffer) {
        // Like sendText, this counts as activity for the keep-alive timer even when the session is
        // not open.
        lastSendTextTime = System.currentTimeMillis();
        synchronized (sessionLock) {
            if (session == null || !session.isOpen()) {
                return;
            }
            try {
                session.getBasicRemote().sendBinary(byteBuffer);
            } catch (IOException e) {
                onError(e);
            }
        }
    }
}
