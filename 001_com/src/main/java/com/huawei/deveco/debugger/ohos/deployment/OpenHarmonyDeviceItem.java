/*
 * Wraps an OpenHarmony device as a DeviceItem that always reports itself as an OHOS device. The
 * constructor reads the device type and API version from the device once. If a value is still null
 * later, each getter call reads it from the device again and caches it once it is non-null.
 */
package com.huawei.deveco.debugger.ohos.deployment;

import com.huawei.deveco.hdclib.ohos.devices.Devices;

import javax.swing.Icon;

/**
 * Device item backed by an OpenHarmony device
 */
public class OpenHarmonyDeviceItem extends DeviceItem {

    private final Devices openHarmonyDevice;

    private String deviceType;

    private String apiVersion;

    /**
     * OpenHarmonyDeviceItem
     *
     * @param name               name
     * @param itemIcon           itemIcon
     * @param openHarmonyDevices openHarmonyDevices
     */
    public OpenHarmonyDeviceItem(final String name,
                                 final Icon itemIcon,
                                 final Devices openHarmonyDevices) {
        super(name, itemIcon);
        this.openHarmonyDevice = openHarmonyDevices;
        // A null device is allowed: both values then stay null and the getters return null.
        if (openHarmonyDevices != null) {
            this.deviceType = openHarmonyDevices.getDeviceType();
            this.apiVersion = openHarmonyDevices.getApiVersion();
        }
    }

    @Override
    public String getDeviceType() {
        if (deviceType == null && openHarmonyDevice != null) {
            deviceType = openHarmonyDevice.getDeviceType();
        }
        return deviceType;
    }

    @Override
    public String getApiVersion() {
        if (apiVersion == null && openHarmonyDevice != null) {
            apiVersion = openHarmonyDevice.getApiVersion();
        }
        return apiVersion;
    }

    @Override
    public boolean isOhosDevice() {
        return true;
    }

    public Devices getOpenHarmonyDevice() {
        return openHarmonyDevice;
    }
}
