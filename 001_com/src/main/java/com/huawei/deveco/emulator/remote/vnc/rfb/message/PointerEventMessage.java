package com.huawei.deveco.emulator.remote.vnc.rfb.message;

import com.huawei.deveco.emulator.remote.vnc.transport.WsTransport;

/**
 * Immutable pointer move or button change, written as a fixed 6-byte message.
 */
public class PointerEventMessage implements VncClientMessage {

    private final short xPos;
    private final short yPos;
    private final byte mask;

    public PointerEventMessage(short xPos, short yPos, byte mask) {
        this.xPos = xPos;
        this.yPos = yPos;
        this.mask = mask;
    }

    @Override
    public void send(WsTransport wsTransport) {

        /* Pointer Event
        This message indicates either pointer movement or a pointer button press or release.
                No. of bytes	Type  		   Description
                1	            U8	           message-type
                1	            U8	           button-mask
                2	            U16	           x-position
                2	            U16		       y-position
         */
        byte[] buff = new byte[6];
        buff[0] = (byte)VncClientMessageType.POINTER_EVENT.id;
        // The mask is sent unchanged. Each bit is one button and is set while that button is
        // pressed.
        buff[1] = mask;
        // The shift sign-extends the short, but masking keeps 8 bits. A negative coordinate
        // therefore goes out as its unsigned 16-bit pattern, so -1 becomes 0xFF 0xFF.
        buff[2] = (byte) ((xPos >> 8) & 0xff);
        buff[3] = (byte) (xPos & 0xff);
        buff[4] = (byte) ((yPos >> 8) & 0xff);
        buff[5] = (byte) (yPos & 0xff);

        wsTransport.send(buff);
    }

    @Override
    public VncClientMessageType getType() {
        return VncClientMessageType.POINTER_EVENT;
    }
}
