/*
 * Contract for rectangle decoders: decode reads one rectangle's payload from the transport and
 * draws it into the Render, returning false when it cannot complete.
 */
package com.huawei.deveco.emulator.remote.vnc.rfb.coding.decode;

import com.huawei.deveco.emulator.remote.vnc.rfb.coding.RfbRectangle;
import com.huawei.deveco.emulator.remote.vnc.transport.WsTransport;
import com.huawei.deveco.emulator.remote.vnc.ui.Render;

public abstract class RfbAbstractDecoder {

    public abstract boolean decode(Render render, RfbRectangle rectangle, WsTransport wsTransport);
}
