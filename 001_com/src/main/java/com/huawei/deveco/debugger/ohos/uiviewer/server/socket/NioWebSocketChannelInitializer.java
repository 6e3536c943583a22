/*
 * Builds the pipeline of each accepted page connection, with a new handler per channel so the
 * handshaker each handler stores is never shared.
 */
package com.huawei.deveco.debugger.ohos.uiviewer.server.socket;

import com.intellij.openapi.project.Project;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.stream.ChunkedWriteHandler;

/**
 * Sets up a connection of a debugger page: HTTP for the WebSocket handshake, then the page's handler.
 */
public class NioWebSocketChannelInitializer extends ChannelInitializer<SocketChannel> {
    /**
     * Largest request the aggregator assembles, 65536 bytes; the aggregator itself rejects a
     * larger one, which never reaches the handler.
     */
    private static final int MAX_CONTENT_LENGTH = 65536;

    private final Project project;

    public NioWebSocketChannelInitializer(Project project) {
        this.project = project;
    }

    @Override
    protected void initChannel(SocketChannel channel) {
        // Order matters: the codec turns bytes into HTTP parts, the aggregator joins them into the
        // FullHttpRequest the handler expects, and the chunked writer streams large writes.
        channel.pipeline()
            .addLast("http-codec", new HttpServerCodec())
            .addLast("aggregator", new HttpObjectAggregator(MAX_CONTENT_LENGTH))
            .addLast("http-chunked", new ChunkedWriteHandler())
            .addLast("handler", new NioWebSocketHandler(project));
    }
}
