package com.huawei.ohos.log.core.constant;

/**
 * This class is used to call other interfaces
 */
public class CommonConstants {
    /**
     * openharmony project type
     */
    public static final String OPENHARMONY = "openharmony";

    /**
     * harmony project type
     */
    public static final String HARMONY = "harmony";

    /**
     * previewer project type
     */
    public static final String PREVIEWER = "previewer";

    /**
     * openharmony extension point name
     */
    public static final String OPEN_HARMONY_DEVICE_MANAGER = "openHarmonyDeviceManager";

    /**
     * harmony extension point name
     */
    public static final String DUAL_HARMONY_DEVICE_MANAGER = "dualHarmonyDeviceManager";

    /**
     * previewer extension point name
     */
    public static final String PREVIEWER_MANAGER = "PreviewerManager";

    /**
     * log tool window id
     */
    public static final String LOG_WINDOW_ID = "Log";

    /**
     * native extension
     */
    public static final String NATIVE = "native";

    /**
     * hos device
     */
    public static final String HOS = "hos";


    /**
     * ohos extension
     */
    public static final String OHOS = "ohos";
}
