/*
 * Registers the "HarmonyOS App" run/debug configuration type under id "HosDebugTask", with a
 * lazily loaded icon and one HarmonyRunConfigurationFactory. getInstance returns the registered
 * instance used to list and create these configurations.
 */
package com.huawei.deveco.debugger.hos.run.configuration;

import com.huawei.deveco.debugger.ohos.util.ResourceLoader;
import com.intellij.execution.configurations.ConfigurationTypeBase;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.openapi.util.NotNullLazyValue;

public class HarmonyRunConfigurationType extends ConfigurationTypeBase {
    public HarmonyRunConfigurationType() {
        super(
                "HosDebugTask",
                "HarmonyOS App",
                "HarmonyOS App run/debug configuration",
                NotNullLazyValue.createValue(() -> ResourceLoader.SINGLE_DEVICE));
        addFactory(new HarmonyRunConfigurationFactory(this));
    }

    public static HarmonyRunConfigurationType getInstance() {
        return ConfigurationTypeUtil.findConfigurationType(HarmonyRunConfigurationType.class);
    }
}
