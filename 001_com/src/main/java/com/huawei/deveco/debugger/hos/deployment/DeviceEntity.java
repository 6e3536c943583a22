/*
 * Holds one AndroidDevice for the deployment device list; the constructor is private, so instances
 * come only from the static build factory.
 */
package com.huawei.deveco.debugger.hos.deployment;

import com.android.tools.idea.run.AndroidDevice;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * DeviceEntity
 */
public class DeviceEntity {
    private final AndroidDevice myAndroidDevice;

    private DeviceEntity(@Nullable AndroidDevice device) {
        myAndroidDevice = device;
    }

    @Nullable
    public AndroidDevice getAndroidDevice() {
        return myAndroidDevice;
    }

    /**
     * The only way to create an entity; getAndroidDevice returns this same device reference.
     */
    public static DeviceEntity build(@NotNull AndroidDevice device) {
        return new DeviceEntity(device);
    }
}
