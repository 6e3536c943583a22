/*
 * Single shared listener that, on first load, subscribes to the OpenHarmony and HarmonyOS device
 * managers where they exist. It fans each device event out to every registered device combo box.
 * Boxes join through registerDeviceComboBox and leave when disposed.
 */
package com.huawei.ohos.log.view.components;

import com.huawei.ohos.log.core.device.DeviceAbstractManager;
import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.core.device.IHarmonyDeviceListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * device combox monitor
 */
public class DeviceComboBoxMonitor implements IHarmonyDeviceListener {
    public static final DeviceComboBoxMonitor INSTANCE = new DeviceComboBoxMonitor();
    /**
     * Boxes receive events in registration order. A box added twice gets each event twice, and
     * remove drops only one occurrence.
     */
    private final List<AbstractDeviceComboBox> deviceComboBoxes = new ArrayList<>();

    private DeviceComboBoxMonitor() {
        DeviceAbstractManager openHarmonyDeviceManager =
                DeviceAbstractManager.getDeviceManagerByProjectType("openharmony");
        DeviceAbstractManager harmonyDeviceManager =
                DeviceAbstractManager.getDeviceManagerByProjectType("harmony");
        if (openHarmonyDeviceManager != null) {
            openHarmonyDeviceManager.addDeviceChangeListener(this);
        }
        if (harmonyDeviceManager != null) {
            harmonyDeviceManager.addDeviceChangeListener(this);
        }
    }

    public void registerDeviceComboBox(AbstractDeviceComboBox chooseDeviceBox) {
        deviceComboBoxes.add(chooseDeviceBox);
    }

    public void unRegisterDeviceComboBox(AbstractDeviceComboBox chooseDeviceBox) {
        deviceComboBoxes.remove(chooseDeviceBox);
    }

    @Override
    public void deviceConnected(IHarmonyDevice device) {
        // A connect adds or refreshes the device in every box.
        deviceComboBoxes.forEach(deviceComboBox -> deviceComboBox.addDeviceItem(device));
    }

    @Override
    public void deviceDisconnected(IHarmonyDevice device) {
        deviceComboBoxes.forEach(deviceComboBox -> deviceComboBox.resetDeviceItem(device));
    }

    /**
     * Only the new device object is passed to resetDeviceItem; the earlier one is not used.
     */
    @Override
    public void deviceChanged(@Nullable IHarmonyDevice device, IHarmonyDevice iDevice) {
        deviceComboBoxes.forEach(deviceComboBox -> deviceComboBox.resetDeviceItem(iDevice));
    }
}
