/*
 * Handler for the no-authentication type: authenticate exchanges nothing and getSecureType reports
 * NONE_AUTHENTICATION.
 */
package com.huawei.deveco.emulator.remote.vnc.rfb.auth;

import com.huawei.deveco.emulator.remote.vnc.rfb.protocol.VncProtocol;

public class NoneAuthHandler extends AuthHandler {

    @Override
    public void authenticate(VncProtocol protocol) {
    }

    @Override
    public SecureType getSecureType() {
        return SecureType.NONE_AUTHENTICATION;
    }
}
