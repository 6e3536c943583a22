/*
 * RFB security types with their numeric ids; NONE_AUTHENTICATION has id 1.
 */
package com.huawei.deveco.emulator.remote.vnc.rfb.auth;

public enum SecureType {

    NONE_AUTHENTICATION(1);

    private final int id;

    SecureType(int i) {
        this.id = i;
    }

    public int getId() {
        return id;
    }
}
