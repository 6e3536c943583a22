package com.huawei.profiler.core.device.entity;

/**
 * enum connectStatus
 */
public enum ConnectStatus {
    /**
     * device connect status
     */
    CONNECTED,

    /**
     * device offline status
     */
    OFFLINE
}
