package com.huawei.deveco.emulator.remote.vnc.rfb.coding;

import com.huawei.deveco.emulator.remote.vnc.rfb.message.VncClientMessageType;
import com.huawei.deveco.emulator.remote.vnc.transport.WsTransport;

/**
 * The PIXEL_FORMAT of the RFB protocol: how the server sends pixels. Read from the server's init
 * message, and sent back to the server in a SetPixelFormat message.
 */
public class RfbPixelFormat {
    private static final int SET_PIXEL_FORMAT_LENGTH = 20;

    public int bitsPerPixel;
    public int depth;
    public boolean bigEndian;
    public boolean trueColour;
    public int redMax;
    public int greenMax;
    public int blueMax;
    public int redShift;
    public int greenShift;
    public int blueShift;

    private final WsTransport wsTransport;

    public RfbPixelFormat(WsTransport wsTransport) {
        this.wsTransport = wsTransport;
    }

    /**
     * Reads the 16 bytes of a pixel format from the transport.
     */
    public void fill() {
        bitsPerPixel = wsTransport.rqShift8();
        depth = wsTransport.rqShift8();
        bigEndian = wsTransport.rqShift8() != 0;
        trueColour = wsTransport.rqShift8() != 0;
        redMax = wsTransport.rqShift16();
        greenMax = wsTransport.rqShift16();
        blueMax = wsTransport.rqShift16();
        redShift = wsTransport.rqShift8();
        greenShift = wsTransport.rqShift8();
        blueShift = wsTransport.rqShift8();
        wsTransport.rqSkipBytes(3);
    }

    /**
     * Sends a SetPixelFormat message with this format: the message type, 3 bytes of padding, then
     * the 16 bytes of the format.
     */
    public void send() {
        byte[] buff = new byte[SET_PIXEL_FORMAT_LENGTH];
        buff[0] = (byte) VncClientMessageType.SET_PIXEL_FORMAT.id;
        buff[4] = (byte) bitsPerPixel;
        buff[5] = (byte) depth;
        buff[6] = (byte) (bigEndian ? 1 : 0);
        buff[7] = (byte) (trueColour ? 1 : 0);
        putU16(buff, 8, redMax);
        putU16(buff, 10, greenMax);
        putU16(buff, 12, blueMax);
        buff[14] = (byte) redShift;
        buff[15] = (byte) greenShift;
        buff[16] = (byte) blueShift;
        wsTransport.send(buff);
    }

    private static void putU16(byte[] buff, int index, int value) {
        buff[index] = (byte) ((value >> 8) & 0xff);
        buff[index + 1] = (byte) (value & 0xff);
    }
}
