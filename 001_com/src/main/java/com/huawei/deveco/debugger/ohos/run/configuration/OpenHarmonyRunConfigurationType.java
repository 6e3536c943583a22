/*
 * Registers the "OpenHarmony App" run/debug configuration type under the id "OhosDebugTask" and
 * attaches the one factory that creates its configurations. getInstance asks the platform for the
 * registered instance of this type and does not build a new one.
 */
package com.huawei.deveco.debugger.ohos.run.configuration;

import com.huawei.deveco.debugger.ohos.util.ResourceLoader;
import com.intellij.execution.configurations.ConfigurationTypeBase;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.openapi.util.NotNullLazyValue;

/**
 * OpenHarmonyRunConfigurationType
 *
 */
public class OpenHarmonyRunConfigurationType extends ConfigurationTypeBase {
    public OpenHarmonyRunConfigurationType() {
        // The icon is wrapped in a lazy value, so it is only loaded when first requested.
        super("OhosDebugTask", "OpenHarmony App",
            "OpenHarmony App run/debug configuration",
            NotNullLazyValue.createValue(() -> ResourceLoader.SINGLE_DEVICE));
        // The type passes itself so the factory can report which type it belongs to.
        addFactory(new OpenHarmonyRunConfigurationFactory(this));
    }

    /**
     * getInstance
     *
     * @return OpenHarmonyRunConfigurationType
     */
    public static OpenHarmonyRunConfigurationType getInstance() {
        return ConfigurationTypeUtil.findConfigurationType(OpenHarmonyRunConfigurationType.class);
    }
}
