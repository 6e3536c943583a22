package com.huawei.ohos.log.hilog.core.listeners;

import com.huawei.ohos.log.core.device.IHarmonyDevice;

import org.jetbrains.annotations.Nullable;

/**
 * 设备监听者
 */
public interface IHarmonyDeviceListener {
    /**
     * Called when the device is connected
     *
     * @param device device
     */
    void deviceConnected(IHarmonyDevice device);

    /**
     * Called when the device is disconnected
     *
     * @param device device
     */
    void deviceDisconnected(IHarmonyDevice device);

    /**
     * Called when the device is changed
     *
     * @param oldDevice device
     * @param newDevice device
     */
    void deviceChanged(@Nullable IHarmonyDevice oldDevice, IHarmonyDevice newDevice);
}
