/*
 * Callbacks for a WebSocket connection's lifecycle: connect, each incoming string message, and
 * close, each given the Netty channel context.
 */
package com.huawei.deveco.xraydebug.ohos.viewer.server.handler;

import io.netty.channel.ChannelHandlerContext;

public interface WsHandler {
    void onConnect(ChannelHandlerContext channelHandlerContext);

    void onMessage(ChannelHandlerContext channelHandlerContext, String message);

    void onClose(ChannelHandlerContext channelHandlerContext);
}
