package com.huawei.deveco.res.ohos.sdk;

/**
 * Types of HoS SDK.
 */
public enum SdkType {
    /**
     * OpenHarmony.
     */
    OPEN_HARMONY,

    /**
     * HarmonyOS.
     */
    HARMONY_OS,

    /**
     * OpenHarmony within HarmonyOS.
     */
    OPEN_HARMONY_IN_HARMONY_OS
}
