package com.huawei.deveco.projectmgmt.ohos.sync.compatible;

/**
 * dependency version comparison result enumeration
 *
 */
public enum ComparisonResult {
    /**
     * plugin version is too low
     */
    LOW,

    /**
     * matched
     */
    NORMAL,

    /**
     * plugin version is too high
     */
    HIGH
}
