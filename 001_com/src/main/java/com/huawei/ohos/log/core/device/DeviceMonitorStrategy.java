package com.huawei.ohos.log.core.device;

/**
 * Device monitoring strategy
 */

public enum DeviceMonitorStrategy {
    /**
     * std monitoring
     */
    STD_MONITOR,

    /**
     * socket monitoring
     */
    SOCKET_MONITOR
}
