package com.huawei.ohos.log.core.device;

/**
 * Log device type enum
 */
public enum LogDeviceTypeEnum {
    /**
     * REAL_DEVICE
     */
    REAL_DEVICE,

    /**
     * PREVIEWER
     */
    PREVIEWER
}
