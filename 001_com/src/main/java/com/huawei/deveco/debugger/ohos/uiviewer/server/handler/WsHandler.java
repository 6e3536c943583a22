package com.huawei.deveco.debugger.ohos.uiviewer.server.handler;

import io.netty.channel.ChannelHandlerContext;

/**
 * Web socket handler interface
 */
public interface WsHandler {
    /**
     * Web socket handler on connect function
     *
     * @param channelHandlerContext channelHandlerContext
     */
    void onConnect(ChannelHandlerContext channelHandlerContext);

    /**
     * Web socket handler on message function
     *
     * @param channelHandlerContext channelHandlerContext
     * @param message Received message
     */
    void onMessage(ChannelHandlerContext channelHandlerContext, String message);

    /**
     * Web socket handler on close function
     *
     * @param channelHandlerContext channelHandlerContext
     */
    void onClose(ChannelHandlerContext channelHandlerContext);
}
