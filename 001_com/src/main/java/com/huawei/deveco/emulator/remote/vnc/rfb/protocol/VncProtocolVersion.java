/*
 * Protocol versions the client offers; the single 3.8 entry is sent as "RFB 003.008".
 */
package com.huawei.deveco.emulator.remote.vnc.rfb.protocol;

// VNC协议版本号。设置为3.8。
public enum VncProtocolVersion {
    PROTOCOL_VERSION_3_8(3, 8);

    public final int major;
    public final int minor;

    VncProtocolVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }
}
