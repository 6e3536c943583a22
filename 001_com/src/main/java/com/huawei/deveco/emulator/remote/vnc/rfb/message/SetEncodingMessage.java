package com.huawei.deveco.emulator.remote.vnc.rfb.message;

import com.huawei.deveco.emulator.remote.vnc.rfb.coding.encode.RfbEncodingType;
import com.huawei.deveco.emulator.remote.vnc.transport.WsTransport;

import java.util.ArrayList;

public class SetEncodingMessage implements VncClientMessage {

    /**
     * List order is the preference order sent to the server. The list is held by reference, not
     * copied.
     */
    private final ArrayList<RfbEncodingType> encodings;

    public SetEncodingMessage(ArrayList<RfbEncodingType> encodings) {
        this.encodings = encodings;
    }


    @Override
    public void send(WsTransport wsTransport) {

        /* Set-Encodings
        Sets the encoding types which the client is able to handle and in what order of preference.
        The types of encodings are specified in the encoding-type fields.
        No. of bytes	Type  		   Description
        1	            U8	           message-type
        1	            U8 (padding)
        2	            U16	           number-of-encodings
        4*number        S32            encoding-types
         */

        int len = encodings.size();
        // A 4-byte header plus 4 bytes per encoding, so two encodings give 12 bytes. Byte 1 stays
        // zero as padding.
        byte[] b = new byte[4 + 4 * len];
        b[0] = (byte)VncClientMessageType.SET_ENCODINGS.id;

        // Only the low 16 bits of the count are sent.
        b[2] = (byte) ((len >> 8) & 0xff);
        b[3] = (byte) (len & 0xff);

        for (int i = 0; i < len; i++) {
            // Each id is a signed 32-bit big-endian value, so -256 is sent as 0xFF 0xFF 0xFF 0x00.
            b[4 + 4 * i] = (byte) ((encodings.get(i).getId() >> 24) & 0xff);
            b[5 + 4 * i] = (byte) ((encodings.get(i).getId() >> 16) & 0xff);
            b[6 + 4 * i] = (byte) ((encodings.get(i).getId() >> 8) & 0xff);
            b[7 + 4 * i] = (byte) (encodings.get(i).getId() & 0xff);
        }

        wsTransport.send(b);
    }

    @Override
    public VncClientMessageType getType() {
        return VncClientMessageType.SET_ENCODINGS;
    }

}
