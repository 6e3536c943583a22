/*
 * Builds and sends the ten-byte framebuffer update request, which asks the server for the pixels
 * of one rectangle, either in full or only the changed parts. VncProtocol sends a full request
 * after the handshake and an incremental one after each completed update.
 */
package com.huawei.deveco.emulator.remote.vnc.rfb.message;

import com.huawei.deveco.emulator.remote.vnc.transport.WsTransport;

public class FbUpdateRequestMessage implements VncClientMessage {
    
    private final boolean isIncremental;
    private final int xPos;
    private final int yPos;
    private final int width;
    private final int height;

    public FbUpdateRequestMessage(int xPos, int yPos, int width, int height, boolean isIncremental) {
        this.xPos = xPos;
        this.yPos = yPos;
        this.width = width;
        this.height = height;
        this.isIncremental = isIncremental;
    }

    @Override
    public void send(WsTransport wsTransport) {
        /*FB  Update Request
        No. of bytes	Type  		   Description
        1	            U8	           message-type
        1	            U8	           incremental
        2	            U16	           x-position
        2	            U16		       y-position
        2	            U16	           width
        2	            U16            height
        */
        byte[] buff = new byte[10];
        buff[0] = (byte)VncClientMessageType.FRAMEBUFFER_UPDATE_REQUEST.id;
        // A value of 1 lets the server send only regions changed since the last update, while 0
        // asks for the whole rectangle.
        buff[1] = isIncremental ? (byte) 1 : (byte) 0;
        // Each coordinate is written big-endian in two bytes, keeping only the low 16 bits, so an
        // xPos of 1080 (0x0438) becomes 0x04 then 0x38.
        buff[2] = (byte) ((xPos >> 8) & 0xff);
        buff[3] = (byte) (xPos & 0xff);
        buff[4] = (byte) ((yPos >> 8) & 0xff);
        buff[5] = (byte) (yPos & 0xff);
        buff[6] = (byte) ((width >> 8) & 0xff);
        buff[7]=  (byte) (width & 0xff);
        buff[8] = (byte) ((height >> 8) & 0xff);
        buff[9] = (byte) (height & 0xff);
        wsTransport.send(buff);
    }

    @Override
    public VncClientMessageType getType() {
        return VncClientMessageType.FRAMEBUFFER_UPDATE_REQUEST;
    }

}
