package com.huawei.deveco.sdkmanager.hos.idea.api;

/**
 * Names shared by the HarmonyOS settings panel, action and SDK type.
 */
public class HosIdeaSdkConstants {
    /**
     * The marker text of harmony os settings panel.
     */
    public static final String MARK_HARMONY_OS = "SDK > HarmonyOS";

    /**
     * The action id value of harmony os sdk.
     */
    public static final String HARMONYOS_SDK_ACTION_ID = "HarmonyOS.Sdk";

    /**
     * The type of harmony
     */
    public static final String HOS_SDK = "HarmonyOS";
}
