/*
 * Reads the RFB ServerInit message in wire order: 16-bit framebuffer width and height, a pixel
 * format filled from the same transport, then a 32-bit name length and that many bytes.
 */
package com.huawei.deveco.emulator.remote.vnc.rfb.coding;

import com.huawei.deveco.emulator.remote.vnc.transport.WsTransport;

public class ServerInitInfo {
    public int fbWidth;
    public int fbHeight;
    public String serverName;
    public RfbPixelFormat pixelFormat;

    public ServerInitInfo readFromServer(WsTransport wsTransport) {
        fbWidth = wsTransport.rqShift16();
        fbHeight = wsTransport.rqShift16();
        pixelFormat = new RfbPixelFormat(wsTransport);
        pixelFormat.fill();
        final int nameLen = wsTransport.rqShift32();
        // The name bytes are decoded with the platform default charset, and readFromServer returns
        // this so it can be chained.
        serverName = new String(wsTransport.rqShiftBytes(nameLen));
        return this;
    }
}
