package com.huawei.deveco.ohos.debugcommon.processhandler;

/**
 * Which process on which device a debug session debugs, and with which debug type.
 */
public class SessionInfo {
    private final String deviceSerial;

    private final String pid;

    private final String debugType;

    public SessionInfo(String deviceSerial, String pid, String debugType) {
        this.deviceSerial = deviceSerial;
        this.pid = pid;
        this.debugType = debugType;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getPid() {
        return pid;
    }

    public String getDebugType() {
        return debugType;
    }
}
