/*
 * Mutable session settings: VncProtocol's constructor sets sharedFlag, preferred encoding and
 * cursor display, and negotiateServerInit fills framebuffer size, server name and pixel format.
 */
package com.huawei.deveco.emulator.remote.vnc.rfb.protocol;

import com.huawei.deveco.emulator.remote.vnc.rfb.coding.RfbPixelFormat;
import com.huawei.deveco.emulator.remote.vnc.rfb.coding.encode.RfbEncodingType;

public class VncProtocolConfig {
    public int fbWidth;
    public int fbHeight;
    public RfbPixelFormat rfbPixelFormat;
    public String remoteServerName;
    public VncProtocolVersion protocolVersion;

    /**
     * 默认值true，表明连接共享
     */
    public boolean sharedFlag;
    public boolean showRemoteCursor;
    public RfbEncodingType preferredEncoding;
}
