package com.huawei.deveco.debugger.hos.deployment;

/**
 * Holds the display name and simulator type of a lite simulator; this class never changes them
 * once they are set.
 */
public class LiteDevice {
    private String deviceName;

    private String type;

    /**
     * constructor of LiteDevice
     * @param deviceName display name of the device
     * @param type simulator device type
     */
    public LiteDevice(String deviceName, String type) {
        this.deviceName = deviceName;
        this.type = type;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return type;
    }

}
