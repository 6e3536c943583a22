/*
 * Registers the Hot Reload run configuration type with its id, display name, description and a
 * lazily loaded icon, and attaches its single factory.
 */
package com.huawei.deveco.debugger.ohos.run.configuration.hotreload;

import com.huawei.deveco.debugger.ohos.util.ResourceLoader;
import com.intellij.execution.configurations.ConfigurationTypeBase;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.openapi.util.NotNullLazyValue;

public class HotReloadConfigurationType extends ConfigurationTypeBase {
    public HotReloadConfigurationType() {
        super("HotReLoadTask", "Hot Reload", "Hot Reload run/debug configuration", NotNullLazyValue.createValue(() -> {
            return ResourceLoader.HOT_RELOAD;
        }));

        addFactory(new HotReloadConfigurationFactory(this));
    }

    public static HotReloadConfigurationType getInstance() {
        // Looks up the instance the platform registered rather than constructing a new one.
        return ConfigurationTypeUtil.findConfigurationType(HotReloadConfigurationType.class);
    }
}
