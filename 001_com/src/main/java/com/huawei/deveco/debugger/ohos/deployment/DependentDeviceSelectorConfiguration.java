package com.huawei.deveco.debugger.ohos.deployment;

/**
 * It is used for defining configurations that can depend on the device selector
 */
public enum DependentDeviceSelectorConfiguration {
    OPEN_HARMONY_RUN_CONFIGURATION("OhosDebugTask"),
    HARMONY_RUN_CONFIGURATION("HosDebugTask"),
    OPEN_HARMONY_TEST_RUN_CONFIGURATION("OpenHarmonyTest"),
    HOT_RELOAD_RUN_CONFIGURATION("HotReLoadTask"),
    HARMONY_TEST_RUN_CONFIGURATION("HarmonyTest"),
    OPEN_HARMONY_STS_TASK_CONFIGURATION("OhosDebugSTSTask"),

    ;

    /**
     * Type id of the run configuration, compared as is by isDependentDeviceSelector.
     */
    private final String configurationId;

    DependentDeviceSelectorConfiguration(String configurationId) {
        this.configurationId = configurationId;
    }

    /**
     * Determine if the currently selected configuration is a configuration that allows for selection of device.
     *
     * @param configurationId Configuration id of currently selected
     * @return true if the currently selected configuration is a configuration that allows for selection of device
     */
    public static boolean isDependentDeviceSelector(String configurationId) {
        // Exact, case-sensitive match on the run configuration type id against every constant. A
        // null id matches nothing and yields false.
        for (DependentDeviceSelectorConfiguration configurationEnum : DependentDeviceSelectorConfiguration.values()) {
            if (configurationEnum.configurationId.equals(configurationId)) {
                return true;
            }
        }

        return false;
    }
}
