package com.huawei.deveco.ace.debug.connectserver;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Sets;
import com.huawei.deveco.ace.debug.utils.AceDebuggerBundle;
import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.sourcemap.util.OpenHarmonyApplicationForwardOperation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.Strings;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * ConnectServerSession
 */
public class ConnectServerSession {
    /**
     * LOG
     */
    private static final Logger LOG = Logger.getInstance(ConnectServerSession.class);

    /**
     * local host
     */
    private static final String HOST = "127.0.0.1";

    /**
     * client object.
     */
    protected ConnectServerClient connectServerClient = null;

    /**
     * A copy-on-write set lets listeners be added or removed while onMessage is iterating, and a
     * listener added twice is stored once.
     */
    protected final Set<IMessageListener> messageListeners = Sets.newCopyOnWriteArraySet();

    private DebugClient debugClient;

    private OpenHarmonyApplicationForwardOperation forwardOperation;

    /**
     * createSession
     *
     * @param localPort localPort
     * @param debugClient debugClient
     * @param pkgName pkgName
     */
    public void createSession(int localPort, DebugClient debugClient, String pkgName) {
        this.debugClient = debugClient;
        // Forwards the local port to the named package on the client's device, which is why the
        // WebSocket below can reach the app through 127.0.0.1.
        this.forwardOperation = new OpenHarmonyApplicationForwardOperation(localPort, debugClient,
                debugClient.getDevice(), pkgName);
        // The forward has to exist before the connect below, or the socket would have nothing to
        // reach.
        forwardOperation.createForward();
        initConnectServerClient(localPort);
        // Registration comes last, so the manager only finds sessions whose forward and client
        // already exist.
        ConnectServerSessionManager.addSession(this);
    }

    /**
     * initConnectServerClient
     *
     * @param localPort localPort
     */
    protected void initConnectServerClient(int localPort) {
        URI uri = null;
        try {
            uri = new URI(String.format(Locale.ENGLISH, "ws://%s:%s", HOST, localPort));
        } catch (URISyntaxException exception) {
            LOG.warn("ConnectWebSocketClient Failed");
        }
        connectServerClient = new ConnectServerClient(uri);
        try {
            // Waits at most 3000 ms for the handshake; an interrupt is only logged and the method
            // returns normally.
            connectServerClient.connectBlocking(3000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException exception) {
            LOG.warn(exception.getMessage());
        }
    }

    public DebugClient getDebugClient() {
        return debugClient;
    }

    /**
     * addMessageListener
     *
     * @param listener IMessageListener
     */
    public void addMessageListener(IMessageListener listener) {
        messageListeners.add(listener);
    }

    /**
     * removeMessageListener
     *
     * @param listener IMessageListener
     */
    public void removeMessageListener(IMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void send(String jsonMsg) {
        // Messages sent before createSession has made the client are dropped.
        if (this.connectServerClient != null) {
            this.connectServerClient.send(jsonMsg);
        }
    }

    /**
     * stop
     */
    public void stop() {
        // Removes the forward first, then closes the socket, then unregisters by debug client.
        forwardOperation.removeForward();
        connectServerClient.close();
        // Every registered session holding the same debug client object is removed, not only this
        // one.
        ConnectServerSessionManager.removeSession(debugClient);
    }

    /**
     * ConnectServerClient
     */
    public class ConnectServerClient extends WebSocketClient {
        /**
         * Constructor
         *
         * @param serverUri serverUri
         */
        public ConnectServerClient(URI serverUri) {
            super(serverUri);
        }

        @Override
        public void onOpen(ServerHandshake handshakedata) {
            LOG.info(AceDebuggerBundle.message("connect.server.open"));
        }

        @Override
        public void onMessage(String message) {
            // Empty or null frames are dropped before parsing.
            if (Strings.isEmpty(message)) {
                return;
            }
            JSONObject messageJsonObject;
            try {
                messageJsonObject = JSONObject.parseObject(message);
            } catch (IllegalStateException exception) {
                LOG.warn(exception.getMessage());
                return;
            }
            // Every listener gets the same parsed JSONObject instance, in the set's iteration
            // order.
            for (IMessageListener listener : messageListeners) {
                listener.received(messageJsonObject);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {

        }

        @Override
        public void onError(Exception exception) {
            LOG.warn(AceDebuggerBundle.message("connect.server.error") + exception.getMessage());
        }
    }
}
