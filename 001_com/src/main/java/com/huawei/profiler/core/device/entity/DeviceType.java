package com.huawei.profiler.core.device.entity;

/**
 * device type
 */
public enum DeviceType {
    /**
     * full HOS device
     */
    FULL_HOS_DEVICE,

    /**
     * lean HOS device
     */
    LEAN_HOS_DEVICE
}
