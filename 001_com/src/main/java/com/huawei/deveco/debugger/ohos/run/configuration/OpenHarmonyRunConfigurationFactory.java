/*
 * Creates OpenHarmony run configurations from a template and sets the before-run task defaults for
 * new configurations. Any task whose provider key is not OpenHarmonyBuildTaskProvider.OBJECT_KEY
 * is switched off, and the OpenHarmony build task keeps whatever enabled state it already has.
 */
package com.huawei.deveco.debugger.ohos.run.configuration;

import com.huawei.deveco.debugger.ohos.build.OpenHarmonyBuildTaskProvider;
import com.intellij.execution.BeforeRunTask;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.NotNull;

/**
 * OpenHarmonyRunConfigurationFactory
 *
 */
public class OpenHarmonyRunConfigurationFactory extends ConfigurationFactory {
    protected OpenHarmonyRunConfigurationFactory(@NotNull ConfigurationType type) {
        super(type);
    }

    @NotNull
    @Override
    public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
        return new OpenHarmonyRunConfiguration(project, this);
    }

    @Override
    public void configureBeforeRunTaskDefaults(Key<? extends BeforeRunTask> providerID, BeforeRunTask task) {
        if (!OpenHarmonyBuildTaskProvider.OBJECT_KEY.equals(providerID)) {
            task.setEnabled(false);
        }
    }

    /**
     * The factory id reuses the display name, so renaming the factory also changes its id.
     */
    @NotNull
    @Override
    public String getId() {
        return getName();
    }
}
