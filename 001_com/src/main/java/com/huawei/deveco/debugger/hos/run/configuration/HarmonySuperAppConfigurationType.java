/*
 * Registers the "HarmonyOS Super App" type under id "HosSuperAppDebugTask", with a lazily loaded
 * icon from the hos ResourceLoader and one HarmonySuperAppConfigurationFactory. getInstance
 * returns the registered instance, which the setup step uses to check for and create the project's
 * Super App configuration.
 */
package com.huawei.deveco.debugger.hos.run.configuration;

import com.huawei.deveco.debugger.hos.utils.ResourceLoader;
import com.intellij.execution.configurations.ConfigurationTypeBase;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.openapi.util.NotNullLazyValue;

public class HarmonySuperAppConfigurationType extends ConfigurationTypeBase {
    public HarmonySuperAppConfigurationType() {
        super(
                "HosSuperAppDebugTask",
                "HarmonyOS Super App",
                "HarmonyOS Super App run/debug configuration",
                NotNullLazyValue.createValue(() -> ResourceLoader.SUPER_APP));
        addFactory(new HarmonySuperAppConfigurationFactory(this));
    }

    public static HarmonySuperAppConfigurationType getInstance() {
        return ConfigurationTypeUtil.findConfigurationType(HarmonySuperAppConfigurationType.class);
    }
}
