package com.huawei.deveco.ace.debug.hos.utils;

import com.android.ddmlib.IDevice;

import org.jetbrains.annotations.NotNull;

/**
 * What the ArkTS/JS debug launchers ask of the device they debug on.
 */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    /**
     * Whether the device is an emulator rather than a phone or board.
     */
    public static boolean isEmulator(@NotNull IDevice device) {
        return device.isEmulator();
    }
}
