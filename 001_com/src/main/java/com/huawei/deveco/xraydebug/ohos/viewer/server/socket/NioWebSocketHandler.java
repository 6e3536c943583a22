/*
 * Handles one page connection from the HTTP upgrade to its WebSocket frames. An HTTP request is
 * validated, checked for origin and upgraded. Only after the handshake succeeds is the channel
 * registered with the project's ChannelSupervise under its plugin query value and the client
 * handler told of the connection. Later text frames go to that handler, close and ping frames are
 * answered here, and an inactive channel is reported to the handler as closed.
 */
package com.huawei.deveco.xraydebug.ohos.viewer.server.socket;

import com.huawei.deveco.xraydebug.ohos.viewer.server.handler.BrowserClientHandler;
import com.huawei.deveco.xraydebug.ohos.viewer.server.handler.WsHandler;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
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

import org.jetbrains.annotations.NotNull;

/**
 * One page's connection: the WebSocket handshake (ws://127.0.0.1:PORT/?plugin=NAME registers the channel under the
 * plugin NAME, e.g. xraydebug or callStack), then its text frames go to the project's client handler
 */
public class NioWebSocketHandler extends SimpleChannelInboundHandler<Object> {
    private static final Logger LOG = Logger.getInstance(NioWebSocketHandler.class);

    private final Project project;

    /**
     * There is one BrowserClientHandler per connection, because the initializer builds a new
     * NioWebSocketHandler for each channel; it receives the connect, message and close events.
     */
    private final WsHandler wsHandler;

    /**
     * Set by the upgrade request; frame handling uses it to send the close reply.
     */
    private WebSocketServerHandshaker handshaker;

    public NioWebSocketHandler(@NotNull Project project) {
        this.project = project;
        this.wsHandler = new BrowserClientHandler(project);
    }

    /**
     * SimpleChannelInboundHandler releases each message after this returns, so anything used
     * beyond the call must be retained; other message types are ignored.
     */
    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) {
        if (msg instanceof FullHttpRequest) {
            handleHttpRequest(ctx, (FullHttpRequest) msg);
        } else if (msg instanceof WebSocketFrame) {
            handleWebSocketFrame(ctx, (WebSocketFrame) msg);
        }
    }

    /**
     * Also reached after exceptionCaught closes the channel, so the client handler hears of every
     * disconnect.
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        wsHandler.onClose(ctx);
        super.channelInactive(ctx);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        LOG.warn("WebSocket channel failed: " + cause.getMessage());
        ctx.close();
    }

    private void handleHttpRequest(ChannelHandlerContext ctx, FullHttpRequest request) {
        // A malformed request, or one without "Upgrade: websocket", gets 400 and the connection is
        // closed once that reply is written.
        if (!request.decoderResult().isSuccess() || !"websocket".equalsIgnoreCase(request.headers().get(HttpHeaderNames.UPGRADE))) {
            ctx.writeAndFlush(new DefaultFullHttpResponse(request.protocolVersion(), HttpResponseStatus.BAD_REQUEST,
                    Unpooled.EMPTY_BUFFER)).addListener(ChannelFutureListener.CLOSE);
            return;
        }
        // Origin is checked before any handshake, so a page whose Origin host is not loopback is
        // refused with 403 and closed.
        if (!isLocalOrigin(request.headers().get(HttpHeaderNames.ORIGIN))) {
            ctx.writeAndFlush(new DefaultFullHttpResponse(request.protocolVersion(), HttpResponseStatus.FORBIDDEN,
                    Unpooled.EMPTY_BUFFER)).addListener(ChannelFutureListener.CLOSE);
            return;
        }
        String location = "ws://" + request.headers().get(HttpHeaderNames.HOST) + request.uri();
        // No subprotocols are offered and extensions are allowed; a null handshaker means the
        // client's WebSocket version is unsupported, which the factory answers with its standard
        // reply.
        handshaker = new WebSocketServerHandshakerFactory(location, null, true).newHandshaker(request);
        if (handshaker == null) {
            WebSocketServerHandshakerFactory.sendUnsupportedVersionResponse(ctx.channel());
            return;
        }
        // For the URI "/?plugin=callStack" this gives "callStack"; a missing parameter gives the
        // empty name.
        List<String> plugins = new QueryStringDecoder(request.uri()).parameters().get("plugin");
        String plugin = plugins == null || plugins.isEmpty() ? "" : plugins.get(0);
        // Registration and onConnect run only once the handshake reply is written successfully, so
        // a failed handshake leaves nothing registered.
        handshaker.handshake(ctx.channel(), request).addListener(future -> {
            if (future.isSuccess()) {
                ChannelSupervise.getInstance(project).addChannel(plugin, ctx.channel());
                wsHandler.onConnect(ctx);
            }
        });
    }

    private static boolean isLocalOrigin(String origin) {
        // The plug-in's own pages are files, sent with Origin "null" or "file://"; a web page must
        // come from loopback.
        if (origin == null || "null".equals(origin) || origin.startsWith("file:")) {
            return true;
        }
        try {
            // URI.getHost returns an IPv6 literal with brackets, hence the "[::1]" form; any port
            // is accepted, and an Origin that does not parse is refused.
            String host = new URI(origin).getHost();
            return "127.0.0.1".equals(host) || "localhost".equalsIgnoreCase(host) || "[::1]".equals(host);
        } catch (URISyntaxException e) {
            return false;
        }
    }

    private void handleWebSocketFrame(ChannelHandlerContext ctx, WebSocketFrame frame) {
        if (frame instanceof CloseWebSocketFrame) {
            // The frame is retained because the base class releases it after channelRead0, while
            // the close reply still uses it.
            handshaker.close(ctx.channel(), (CloseWebSocketFrame) frame.retain());
        } else if (frame instanceof PingWebSocketFrame) {
            // The ping payload is echoed in the pong and retained for the same reason.
            ctx.writeAndFlush(new PongWebSocketFrame(frame.content().retain()));
        } else if (frame instanceof TextWebSocketFrame) {
            wsHandler.onMessage(ctx, ((TextWebSocketFrame) frame).text());
        }
    }
}
