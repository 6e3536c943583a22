/*
 * Serves one WebSocket connection from a debugger page. The first HTTP request is checked for an
 * upgrade header and a local origin, upgraded, and registered with the project's ChannelSupervise
 * under its pluginName. Later frames are answered here (pong, close) or passed as text to a
 * BrowserClientHandler, which is also told of connect and close. The handshaker made at upgrade is
 * kept in a field and reused to answer close frames, so the handshake must come first.
 */
package com.huawei.deveco.debugger.ohos.uiviewer.server.socket;

import com.huawei.deveco.debugger.ohos.uiviewer.server.handler.BrowserClientHandler;
import com.huawei.deveco.debugger.ohos.uiviewer.server.handler.WsHandler;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshakerFactory;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

/**
 * One connection of a debugger page: the WebSocket handshake names the page (the pluginName of the request, e.g.
 * ws://127.0.0.1:PORT/?pluginName=ipconnect), under which the connection is kept; then each text message goes to the
 * page's handler.
 */
public class NioWebSocketHandler extends SimpleChannelInboundHandler<Object> {
    private static final Logger LOG = Logger.getInstance(NioWebSocketHandler.class);

    private static final String PLUGIN_NAME = "pluginName";

    private final Project project;

    /**
     * Gets the connect, message and close events of this channel only; one is made per handler, so
     * one per connection.
     */
    private final WsHandler wsHandler;

    /**
     * Set by a successful handshake and used later to answer a close frame.
     */
    private WebSocketServerHandshaker handshaker;

    public NioWebSocketHandler(Project project) {
        this.project = project;
        this.wsHandler = new BrowserClientHandler(project);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext context, Object message) {
        // Before the upgrade the codec delivers HTTP requests; after it, the handshaker swaps in
        // WebSocket codecs and frames arrive; any other message is ignored.
        if (message instanceof FullHttpRequest) {
            handshake(context, (FullHttpRequest) message);
        } else if (message instanceof WebSocketFrame) {
            handleFrame(context, (WebSocketFrame) message);
        }
    }

    private void handshake(ChannelHandlerContext context, FullHttpRequest request) {
        // A request that failed to decode, or does not ask for a websocket upgrade, gets 400 and
        // the channel closes once the reply is written.
        if (!request.decoderResult().isSuccess() || !"websocket".equalsIgnoreCase(request.headers().get("Upgrade"))) {
            context.writeAndFlush(new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.BAD_REQUEST))
                .addListener(future -> context.close());
            return;
        }
        // The origin is checked before any handshake, so a refused page gets 403 and is never
        // registered.
        if (!isLocalOrigin(request.headers().get("Origin"))) {
            context.writeAndFlush(new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.FORBIDDEN))
                .addListener(future -> context.close());
            return;
        }
        String location = "ws://" + request.headers().get("Host") + request.uri();
        handshaker = new WebSocketServerHandshakerFactory(location, null, true).newHandshaker(request);
        // Null means the client's WebSocket version is one the factory does not support.
        if (handshaker == null) {
            WebSocketServerHandshakerFactory.sendUnsupportedVersionResponse(context.channel());
            return;
        }
        handshaker.handshake(context.channel(), request);
        List<String> plugin = new QueryStringDecoder(request.uri()).parameters().get(PLUGIN_NAME);
        // A missing or empty pluginName registers the channel under an empty name; when the
        // parameter repeats, only its first value counts.
        String pluginName = plugin == null || plugin.isEmpty() ? "" : plugin.get(0);
        ChannelSupervise.getInstance(project).addChannel(pluginName, context.channel());
        wsHandler.onConnect(context);
    }

    private static boolean isLocalOrigin(String origin) {
        // The plug-in's own pages are files, sent with Origin "null" or "file://"; a web page must
        // come from loopback.
        if (origin == null || "null".equals(origin) || origin.startsWith("file:")) {
            return true;
        }
        try {
            // Any other origin is accepted only when its host is IPv4 loopback, IPv6 loopback or
            // localhost; URI.getHost keeps IPv6 brackets, hence "[::1]". An origin that does not
            // parse is refused.
            String host = new URI(origin).getHost();
            return "127.0.0.1".equals(host) || "localhost".equalsIgnoreCase(host) || "[::1]".equals(host);
        } catch (URISyntaxException e) {
            return false;
        }
    }

    private void handleFrame(ChannelHandlerContext context, WebSocketFrame frame) {
        if (frame instanceof CloseWebSocketFrame) {
            wsHandler.onClose(context);
            // The frame is retained because the handshaker writes it back as the reply, while
            // SimpleChannelInboundHandler releases the incoming frame after this method returns.
            handshaker.close(context.channel(), (CloseWebSocketFrame) frame.retain());
        } else if (frame instanceof PingWebSocketFrame) {
            // The ping's payload is retained for the same reason and echoed back in the pong.
            context.writeAndFlush(new PongWebSocketFrame(frame.content().retain()));
        } else if (frame instanceof TextWebSocketFrame) {
            wsHandler.onMessage(context, ((TextWebSocketFrame) frame).text());
        } else {
            // Binary and continuation frames end up here and are dropped after a warning.
            LOG.warn("Only text messages are read; a " + frame.getClass().getSimpleName() + " was dropped.");
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext context, Throwable cause) {
        // Any pipeline error is logged by its message only and ends the connection.
        LOG.warn(cause.getMessage());
        context.close();
    }
}
