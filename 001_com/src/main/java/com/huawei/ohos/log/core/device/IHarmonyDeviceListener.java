package com.huawei.ohos.log.core.device;

import org.jetbrains.annotations.Nullable;

/**
 * Open harmony device changed listener
 */
public interface IHarmonyDeviceListener {
    /**
     * Called when a device will be connected.
     * This is called on the monitoring thread.
     *
     * @param device The new device.
     */
    void deviceConnected(IHarmonyDevice device);

    /**
     * Called when a device will be disconnected.
     * This is called on the monitoring thread.
     *
     * @param device the device that was disconnected.
     */
    void deviceDisconnected(IHarmonyDevice device);

    /**
     * Called when a device information changed. This is called on the monitoring thread.
     *
     * @param oldDevice old device
     * @param newDevice new device
     */
    void deviceChanged(@Nullable IHarmonyDevice oldDevice, IHarmonyDevice newDevice);
}
