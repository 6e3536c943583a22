/*
 * Scans the debug connector for online devices and rebuilds a shared static map, keyed by serial,
 * that the monitor copies each round. Each scan also records the latest SDK toolchain, which the
 * monitor's SDK handlers compare with install, change and uninstall events.
 */
package com.huawei.ohos.log.core.device;

import com.huawei.deveco.debugger.ohos.util.PathUtil;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.hdclib.ohos.hdc.HarmonyDebugConnector;
import com.huawei.deveco.sdkmanager.core.domain.Component;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class OpenHarmonyDevicesProvider {

    /**
     * Holds only the devices found online at the last completed scan; a public mutable static map.
     */
    public static final Map<String, IHarmonyDevice> HARMONY_DEVICES_MAP = new HashMap<>();

    /**
     * Nullable; refreshed at every scan, and set to null by the monitor's uninstall handler until
     * the next scan.
     */
    private static Component startSdkToolChains;

    /**
     * 获取已连接的设备映射
     */
    public static void scanHarmonyDevice() {
        // Refreshed before the connector check, so the record updates even when no connector is
        // available.
        startSdkToolChains = PathUtil.getLatestSdkToolChains();
        HarmonyDebugConnector connector = HarmonyDebugConnector.getHdcConnector();
        // Without a connector the device map keeps the previous scan's contents.
        if (connector == null) {
            return;
        }
        Devices[] devices = connector.getDevices();
        List<IHarmonyDevice> harmonyDevices = new ArrayList<>();
        for (Devices device : devices) {
            if (device.isOnline()) {
                IHarmonyDevice oldHarmonyDevice = HARMONY_DEVICES_MAP.get(device.getSerialNumber());
                // An entry still ONLINE is reused, so its identity stays stable across scans; one
                // marked OFFLINE (for example, by the monitor's reset) is replaced by a new device
                // object.
                if (oldHarmonyDevice != null && oldHarmonyDevice.getStatus() == IHarmonyDevice.Status.ONLINE) {
                    harmonyDevices.add(HARMONY_DEVICES_MAP.get(device.getSerialNumber()));
                } else {
                    IHarmonyDevice harmonyDevice = new OpenHarmonyDevice(device);
                    harmonyDevices.add(harmonyDevice);
                }
            }
        }
        harmonyDevices.sort(Comparator.comparing(IHarmonyDevice::getSerialNumber));
        // Cleared and refilled, so serials that disappeared or went offline drop out of the map.
        HARMONY_DEVICES_MAP.clear();
        harmonyDevices.forEach(harmonyDevice -> HARMONY_DEVICES_MAP.put(harmonyDevice.getSerialNumber(), harmonyDevice));
    }

    public static Component getStartSdkToolChains() {
        return startSdkToolChains;
    }

    /**
     * Accepts null, which the monitor uses to mark that the recorded toolchain was uninstalled.
     */
    public static void setStartSdkToolChains(@Nullable Component startSdkToolChains) {
        OpenHarmonyDevicesProvider.startSdkToolChains = startSdkToolChains;
    }
}
