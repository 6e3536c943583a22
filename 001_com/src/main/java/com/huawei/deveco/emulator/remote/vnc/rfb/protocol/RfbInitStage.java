/*
 * Handshake stages in the order the client passes through them; VncProtocol switches on the
 * transport's current stage, and most handlers set the next one.
 */
package com.huawei.deveco.emulator.remote.vnc.rfb.protocol;

// 协议初始阶段
public enum RfbInitStage {
    PROTOCOL_VERSION("protocolVersion"),
    SECURITY_TYPE("securityType"),
    AUTHENTICATION("authentication"),
    AUTHENTICATION_RESULT("authenticationResult"),
    SECURITY_REASON("securityReason"),
    CLIENT_INIT("clientInit"),
    SERVER_INIT("serverInit");

    private final String stage;
    RfbInitStage(String stage) {
        this.stage = stage;
    }

    public String getStage() {
        return this.stage;
    }
}
