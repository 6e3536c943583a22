/*
 * Contract for client messages that write their own bytes to a transport.
 */
package com.huawei.deveco.emulator.remote.vnc.rfb.message;

import com.huawei.deveco.emulator.remote.vnc.transport.WsTransport;

public interface VncClientMessage {

    void send(WsTransport wsTransport);
    VncClientMessageType getType();

}
