package com.huawei.deveco.emulator.remote.vnc.rfb.message;

/**
 * The client-to-server messages of the RFB protocol, with their message-type byte.
 */
public enum VncClientMessageType {
    SET_PIXEL_FORMAT(0),
    SET_ENCODINGS(2),
    FRAMEBUFFER_UPDATE_REQUEST(3),
    KEY_EVENT(4),
    POINTER_EVENT(5),
    CLIENT_CUT_TEXT(6);

    /**
     * The message-type byte.
     */
    public final int id;

    VncClientMessageType(int id) {
        this.id = id;
    }
}
