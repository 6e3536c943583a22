/*
 * Rebuilds a shared name-to-device map from the adb bridge's current device list. Each scan skips
 * offline devices and emulators with no AVD name, keys each remaining device as display name plus
 * serial, reuses the existing entry when that key is present and online, and otherwise wraps the
 * device in a new DualHarmonyDevice with a category set. The map is then cleared and refilled in
 * name order, so devices absent from the scan drop out. getData hands out a copy of the values
 * under a single data id, and actionPerformed does nothing.
 */
package com.huawei.hos.log.device;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.AndroidDevice;
import com.android.tools.idea.run.ConnectedAndroidDevice;
import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Harmony devices provider
 */
public class HarmonyDevicesProvider extends AnAction implements DataProvider {
    /**
     * Harmony devices map
     */
    public static final Map<String, IHarmonyDevice> HARMONY_DEVICES_MAP = new LinkedHashMap<>();
    private static final String DATA_ID_HARMONY_DEVICES_LIST = "harmonyDevicesList";
    /**
     * Holds the last non-null bridge; getBridge is read again on every scan.
     */
    private static volatile AndroidDebugBridge androidDebugBridge;

    /**
     * Scan harmony device
     */
    public static void scanHarmonyDevice() {
        AndroidDebugBridge bridge = AndroidDebugBridge.getBridge();
        // With no bridge the scan returns early and the map keeps its previous contents.
        if (bridge == null) {
            return;
        } else {
            androidDebugBridge = bridge;
        }

        List<IHarmonyDevice> harmonyDevices = new ArrayList<>();
        IDevice[] devices = androidDebugBridge.getDevices();

        for (IDevice device  : devices) {
            if (device.isOffline()) {
                continue;
            }

            if (device.isEmulator() && device.getAvdName() == null) {
                continue;
            }

            // Wrapped only to obtain a display name; devices whose name is empty are left out of
            // the map.
            AndroidDevice androidDevice = new ConnectedAndroidDevice(device, null);
            String text = androidDevice.getName();

            if (!StringUtils.isEmpty(text)) {
                // Example: display name "Phone" and serial "ABC" give the key "Phone (ABC)", which
                // initializeDevice also sets as the device name.
                String deviceName = text + " (" + device.getSerialNumber() + ")";
                // Reuse keeps the same object across scans only while it is online, so a device
                // marked offline elsewhere is replaced by a fresh object.
                if (HARMONY_DEVICES_MAP.containsKey(deviceName)
                    && HARMONY_DEVICES_MAP.get(deviceName).getStatus() == IHarmonyDevice.Status.ONLINE) {
                    harmonyDevices.add(HARMONY_DEVICES_MAP.get(deviceName));
                } else {
                    IHarmonyDevice harmonyDevice = new DualHarmonyDevice(device);
                    initializeDevice(harmonyDevice, deviceName);
                    harmonyDevices.add(harmonyDevice);
                }
            }
        }

        // Sorted before the clear and refill so that the LinkedHashMap iterates in name order.
        harmonyDevices.sort(Comparator.comparing(IHarmonyDevice::getName));
        HARMONY_DEVICES_MAP.clear();
        harmonyDevices.forEach(harmonyDevice -> HARMONY_DEVICES_MAP.put(harmonyDevice.getName(), harmonyDevice));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
    }

    @Override
    public Object getData(@NotNull String dataId) {
        // Each call returns a new list; any other data id yields null.
        return StringUtil.equals(dataId, DATA_ID_HARMONY_DEVICES_LIST) ? new ArrayList<>(HARMONY_DEVICES_MAP.values())
            : null;
    }

    /**
     * A half-container device gets HOS_OHOS and any other gets HOS; the name set here becomes the
     * map key.
     */
    private static void initializeDevice(IHarmonyDevice harmonyDevice, String deviceName) {
        if (harmonyDevice.isHalfContainer()) {
            harmonyDevice.setCategory(IHarmonyDevice.Category.HOS_OHOS);
        } else {
            harmonyDevice.setCategory(IHarmonyDevice.Category.HOS);
        }
        harmonyDevice.setName(deviceName);
    }
}
