/*
 * Builds the handler pipeline for each accepted page connection. Every channel gets its own HTTP
 * codec, an aggregator that joins each request into one FullHttpRequest, a chunked-write handler
 * and a new NioWebSocketHandler for the shared project. That handler performs the WebSocket
 * upgrade and then handles the frames.
 */
package com.huawei.deveco.xraydebug.ohos.viewer.server.socket;

import com.intellij.openapi.project.Project;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.stream.ChunkedWriteHandler;

import org.jetbrains.annotations.NotNull;

/**
 * The pipeline of a page's connection: HTTP (for the WebSocket handshake), then the project's WebSocket handler
 */
public class NioWebSocketChannelInitializer extends ChannelInitializer<SocketChannel> {
    /**
     * The largest aggregated HTTP message, in bytes (64 KiB), that the upgrade request is joined
     * within.
     */
    private static final int MAX_CONTENT_LENGTH = 65536;

    private final Project project;

    public NioWebSocketChannelInitializer(@NotNull Project project) {
        this.project = project;
    }

    @Override
    protected void initChannel(SocketChannel socketChannel) {
        socketChannel.pipeline()
                .addLast("http-codec", new HttpServerCodec())
                .addLast("aggregator", new HttpObjectAggregator(MAX_CONTENT_LENGTH))
                .addLast("http-chunked", new ChunkedWriteHandler())
                .addLast("handler", new NioWebSocketHandler(project));
    }
}
