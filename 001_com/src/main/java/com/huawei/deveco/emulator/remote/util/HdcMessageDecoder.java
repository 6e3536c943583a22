/*
 * Forwards raw bytes from a Netty channel to the hdc WebSocket handler instead of decoding them
 * into messages. Each decode call drains every readable byte into a new array and sends it as one
 * binary frame, so nothing is ever added to the output list.
 */
package com.huawei.deveco.emulator.remote.util;

import com.huawei.deveco.emulator.remote.task.HdcWebSocketHandler;
import com.intellij.openapi.diagnostic.Logger;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

/**
 * hdc的信息解码器
 *
 */
public class HdcMessageDecoder extends ByteToMessageDecoder {
    private static final Logger LOG = Logger.getInstance(HdcMessageDecoder.class);

    private HdcWebSocketHandler hdcHandler;

    public HdcMessageDecoder(HdcWebSocketHandler hdcHandler)
    {
        this.hdcHandler = hdcHandler;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out)
    {
        int readedByteLength = in.readableBytes();
        // Skips empty reads, so no zero-length frame is sent.
        if (readedByteLength != 0) {
            byte[] bytes = new byte[readedByteLength];
            in.readBytes(bytes);

            //这里直接通过服务器发送给hdc
            hdcHandler.sendBinary(bytes, 0, bytes.length);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
    {
        LOG.info(cause);
    }
}
