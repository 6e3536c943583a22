/*
 * Chooses which SDK an hdc lookup targets, and each constant carries a location key string.
 * IdeaSdkUtil rejects SDK_LOCATION_KEY and resolves tools only for SDK_OH_LOCATION_KEY.
 */
package com.huawei.ohos.log.core.utils;

/**
 * SdkLocation
 */
public enum SdkLocation {
    /**
     * sdk常量
     */
    SDK_LOCATION_KEY("huawei.sdk.location"),

    /**
     * oh sdk常量
     */
    SDK_OH_LOCATION_KEY("oh.sdk.location");

    /**
     * sdk地址
     */
    private final String locationString;

    SdkLocation(String location) {
        this.locationString = location;
    }

    /**
     * 获得sdk地址
     *
     * @return sdk地址
     */
    public String getLocationString() {
        return this.locationString;
    }
}
