package com.huawei.deveco.emulator.remote.vnc.rfb.message;

import com.huawei.deveco.emulator.remote.vnc.rfb.coding.RfbPixelFormat;
import com.huawei.deveco.emulator.remote.vnc.transport.WsTransport;

/**
 * Asks the server to send pixels in the given format. RfbPixelFormat.send() produces the bytes and
 * takes no transport argument.
 */
public class SetPixelFormatMessage implements VncClientMessage {

    private final RfbPixelFormat pixelFormat;

    /**
     * pixelFormat must be non-null, because send() dereferences it.
     */
    public SetPixelFormatMessage(RfbPixelFormat pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    @Override
    public void send(WsTransport wsTransport) {

        /* SetPixelFormat
        Sets the format in which pixel values should be sent in FramebufferUpdate messages.
        Including the RFBPixelFormat:
        No. of bytes	Type  		   Description
        1	            U8	           message-type
        3	            U8 (padding)
        1	            U8 (PIXEL_FORMAT) pixel-format
        1	            U8 (padding)
        1	            bool           big-endian-flag
        1				 bool           true-colour-flag
        2				 U16            red-max
        2				 U16		      green-max
        2				 U16		      blue-max
        1				 U8	            red-shift
        1				 U8	            green-shift
        1				 U8	            blue-shift
        3				 U8	            padding
         */
            pixelFormat.send();
    }

    @Override
    public VncClientMessageType getType() {
        return VncClientMessageType.SET_PIXEL_FORMAT;
    }

}
