/*
 * Abstract RFB authentication step that runs over a VncProtocol and reports its SecureType.
 */
package com.huawei.deveco.emulator.remote.vnc.rfb.auth;

import com.huawei.deveco.emulator.remote.vnc.rfb.protocol.VncProtocol;

public abstract class AuthHandler {

    public abstract void authenticate(VncProtocol protocol);

    public abstract SecureType getSecureType();

}
