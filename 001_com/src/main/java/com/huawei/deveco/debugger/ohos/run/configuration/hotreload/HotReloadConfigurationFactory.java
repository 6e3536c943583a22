/*
 * Creates Hot Reload run configurations for HotReloadConfigurationType and sets the default state
 * of their before-run tasks.
 */
package com.huawei.deveco.debugger.ohos.run.configuration.hotreload;

import com.huawei.deveco.debugger.ohos.build.HotReloadTaskProvider;
import com.intellij.execution.BeforeRunTask;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.NotNull;

public class HotReloadConfigurationFactory extends ConfigurationFactory {
    protected HotReloadConfigurationFactory(@NotNull ConfigurationType type) {
        super(type);
    }

    @NotNull
    @Override
    public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
        return new HotReloadConfiguration(project, this);
    }

    @Override
    public void configureBeforeRunTaskDefaults(Key<? extends BeforeRunTask> providerID, BeforeRunTask task) {
        // Disables every before-run task whose provider key differs from the hot reload task
        // provider's, so only that task keeps its default enabled state.
        if (!HotReloadTaskProvider.OBJECT_KEY.equals(providerID)) {
            task.setEnabled(false);
        }
    }

    @NotNull
    @Override
    public String getId() {
        // The id is the factory's name, so the id changes whenever that name does.
        return getName();
    }
}
