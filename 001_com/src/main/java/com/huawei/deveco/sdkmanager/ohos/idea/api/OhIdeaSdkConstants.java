package com.huawei.deveco.sdkmanager.ohos.idea.api;

/**
 * IDEA 支持SDK常量
 */
public class OhIdeaSdkConstants {
    /**
     * OpenHarmony SDK action
     */
    public static final String OPENHARMONY_SDK_ACTION_ID = "OpenHarmony.Sdk";

    /**
     * OpenHarmony Extension SDK action
     */
    public static final String OPENHARMONY_EXTENSION_SDK_ACTION_ID = "OpenHarmony.Extension.Sdk";

    /**
     * OpenHarmony 常量
     */
    public static final String OHOS_SDK = "OpenHarmony";

    /**
     * OpenHarmony 扩展常量
     */
    public static final String EXTENSION = "Extension";

    /**
     * Open SDK Manager
     */
    public static final String OPEN_SDK_MANAGER = "Open SDK Manager";

    /**
     * OpenHarmony LABEL
     */
    public static final String MARK_OPEN_HARMONY = "SDK > " + OHOS_SDK;
}
