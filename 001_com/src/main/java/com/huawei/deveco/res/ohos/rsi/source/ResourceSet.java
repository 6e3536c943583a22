package com.huawei.deveco.res.ohos.rsi.source;

/**
 * An enumeration of the HOS resource sets.
 */
public enum ResourceSet {
    /**
     * The main or production resources
     */
    MAIN,

    /**
     * The ohosTest resources
     */
    OHOS_TEST
}
