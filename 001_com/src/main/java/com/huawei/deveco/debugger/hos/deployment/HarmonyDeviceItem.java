/*
 * A device list entry that pairs a display label and icon with a HarmonyDeviceWrapper and its
 * serial. It caches the device type and API version. Both are read from the underlying IDevice in
 * the constructor when one resolves; otherwise their getters fetch them lazily and query again on
 * each call while the cached value is null.
 */
package com.huawei.deveco.debugger.hos.deployment;

import com.android.ddmlib.IDevice;
import com.huawei.deveco.debugger.hos.utils.DebuggerUtils;
import com.huawei.deveco.debugger.ohos.deployment.DeviceItem;

import java.util.Optional;

import javax.swing.Icon;

/**
 * HarmonyDeviceItem
 */
public class HarmonyDeviceItem extends DeviceItem {
    private final HarmonyDeviceWrapper harmonyDevice;
    private final String serialNumber;
    private String deviceType;
    private String apiVersion;

    public HarmonyDeviceItem(String text, String serial, Icon icon, HarmonyDeviceWrapper harmonyDevice) {
        super(text, icon);
        this.serialNumber = serial;
        this.harmonyDevice = harmonyDevice;
        // Resolving may block on the device future. A null device leaves both caches null for the
        // getters to fill later.
        IDevice iDevice = HarmonyDeviceWrapper.getDevice(harmonyDevice);
        if (iDevice != null) {
            this.deviceType = DebuggerUtils.getDeviceType(iDevice);
            this.apiVersion = getApiVersion();
        }
    }

    @Override
    public boolean isOhosDevice() {
        return false;
    }

    public String getDeviceType() {
        if (deviceType == null) {
            IDevice iDevice = HarmonyDeviceWrapper.getDevice(harmonyDevice);
            deviceType = DebuggerUtils.getDeviceType(iDevice);
        }
        return deviceType;
    }

    /**
     * Overwrites the cached type, so once it is non-null, getDeviceType returns this value without
     * querying a device.
     */
    public void setSimulatorDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getApiVersion() {
        if (apiVersion == null) {
            IDevice iDevice = HarmonyDeviceWrapper.getDevice(harmonyDevice);
            if (iDevice != null) {
                // Reads the OS API version property over hdc and keeps the first element of the
                // output. An empty result leaves the cache null, so the next call queries again.
                Optional<String[]> result = DebuggerUtils.executeHdcCommand(iDevice, "getprop hw_sc.build.os.apiversion");
                apiVersion = result.map(strings -> strings[0]).orElse(null);
            }
        }
        return apiVersion;
    }

    public HarmonyDeviceWrapper getHarmonyDevice() {
        return harmonyDevice;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
