package com.huawei.ohos.log.core.device;

/**
 * Device Process Filter Policy
 */
public enum DeviceProcessFilterStrategy {
    /**
     * match all process
     */
    MATCH_ALL,

    /**
     * match js process
     */
    MATCH_JS
}
