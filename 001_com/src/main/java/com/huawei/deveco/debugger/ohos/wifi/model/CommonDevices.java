/*
 * Holds one row of the IP connection page's device list as five strings, all set at construction
 * and each replaceable through its setter; the class adds no checks or conversions.
 */
package com.huawei.deveco.debugger.ohos.wifi.model;

/**
 * A device connected over the network, as the IP connection page lists it: serial number (address and port), model,
 * connection type, state, and the kind of device (OpenHarmony or HarmonyOS).
 */
public class CommonDevices {
    private String serialNumber;

    private String deviceName;

    private String connectType;

    private String deviceState;

    private String deviceCategory;

    /**
     * Arguments are stored as given, nulls included; all five are strings, so two swapped
     * arguments still compile, and the order must be kept by hand: serial, name, connection type,
     * state, category.
     */
    public CommonDevices(String serialNumber, String deviceName, String connectType, String deviceState,
        String deviceCategory) {
        this.serialNumber = serialNumber;
        this.deviceName = deviceName;
        this.connectType = connectType;
        this.deviceState = deviceState;
        this.deviceCategory = deviceCategory;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Every field has a setter, so a listed row can be changed in place, and every holder of the
     * same object sees the change.
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getConnectType() {
        return connectType;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public String getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(String deviceState) {
        this.deviceState = deviceState;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }
}
