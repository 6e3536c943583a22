/*
 * Wraps a device from one of three sources: DeviceFutures, a LiteDevice, or RouterDeviceFutures.
 * Each constructor stores only its own source and sets the lite and router flags to match, so a
 * wrapper is rich exactly when it was built from DeviceFutures. getDevice resolves that rich case
 * to a ddmlib IDevice by waiting on the first future.
 */
package com.huawei.deveco.debugger.hos.deployment;

import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.DeviceFutures;
import com.google.common.util.concurrent.ListenableFuture;
import com.intellij.openapi.diagnostic.Logger;

import java.util.concurrent.ExecutionException;

/**
 * HarmonyDeviceWrapper
 */
public class HarmonyDeviceWrapper {
    private static final Logger LOG = Logger.getInstance(HarmonyDeviceWrapper.class);
    private DeviceFutures deviceFutures;
    private LiteDevice liteDevice;
    private boolean isLiteDevice;
    private boolean isRouterDevice;
    private RouterDeviceFutures routerDeviceFutures;

    public HarmonyDeviceWrapper(DeviceFutures deviceFutures) {
        this.deviceFutures = deviceFutures;
        isLiteDevice = false;
        isRouterDevice = false;
    }

    public HarmonyDeviceWrapper(LiteDevice liteDevice) {
        this.liteDevice = liteDevice;
        isLiteDevice = true;
        isRouterDevice = false;
    }

    public HarmonyDeviceWrapper(RouterDeviceFutures deviceFutures) {
        this.routerDeviceFutures = deviceFutures;
        isLiteDevice = false;
        isRouterDevice = true;
    }

    public DeviceFutures getDeviceFutures() {
        return deviceFutures;
    }

    public LiteDevice getLiteDevice() {
        return liteDevice;
    }

    public boolean isRichDevice() {
        return !isRouterDevice() && !isLiteDevice();
    }

    public boolean isLiteDevice() {
        return isLiteDevice;
    }

    public boolean isRouterDevice() {
        return isRouterDevice;
    }

    /**
     * Returns null for lite and router wrappers, whose deviceFutures is null, and also when the
     * future list is null or empty.
     */
    public static IDevice getDevice(HarmonyDeviceWrapper harmonyDeviceWrapper) {
        DeviceFutures futures = harmonyDeviceWrapper.getDeviceFutures();
        if (futures == null || futures.get() == null) {
            return null;
        }
        IDevice device = null;
        try {
            if (futures.get().size() > 0) {
                // Blocks until the first device future completes; any further futures are ignored.
                device = (IDevice) ((ListenableFuture) futures.get().get(0)).get();
            }
        } catch (ExecutionException | InterruptedException e) {
            // A failed or interrupted wait is logged, and null is returned.
            LOG.error(e);
        }
        return device;
    }

    public RouterDeviceFutures getRouterDevice() {
        return routerDeviceFutures;
    }

}
