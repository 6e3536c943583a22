package com.huawei.trace;

import com.huawei.bitfun.intellij.trace.DebugTracer;

/**
 * The tracer of a C/C++ debug session on a device: the device's type, name, image and API version.
 */
public class CppDebugTracer extends DebugTracer {
    private String deviceType;

    private String device;

    private String deviceImage;

    private String apiVersion;

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDeviceImage(String deviceImage) {
        this.deviceImage = deviceImage;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    @Override
    public String toString() {
        return "CppDebugTracer{" + deviceType + ", " + device + ", " + deviceImage + ", " + apiVersion + "}";
    }
}
