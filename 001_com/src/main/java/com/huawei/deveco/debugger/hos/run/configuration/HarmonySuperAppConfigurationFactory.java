/*
 * Creates HarmonySuperAppConfiguration instances for the Super App type. It also turns off the
 * generic compile step and the Gradle make before-run tasks by default, leaving the build to the
 * OpenHarmonyBuildTask that the setup step attaches. Other before-run tasks keep their defaults.
 */
package com.huawei.deveco.debugger.hos.run.configuration;

import com.android.tools.idea.gradle.run.MakeBeforeRunTaskProvider;
import com.intellij.compiler.options.CompileStepBeforeRun;
import com.intellij.execution.BeforeRunTask;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.NotNull;

public class HarmonySuperAppConfigurationFactory extends ConfigurationFactory {
    protected HarmonySuperAppConfigurationFactory(@NotNull ConfigurationType type) {
        super(type);
    }

    @Override
    public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
        return new HarmonySuperAppConfiguration(project, this);
    }

    @Override
    public void configureBeforeRunTaskDefaults(
            Key<? extends BeforeRunTask> providerID, BeforeRunTask task) {
        if (CompileStepBeforeRun.ID.equals(providerID)) {
            task.setEnabled(false);
        }

        if (MakeBeforeRunTaskProvider.ID.equals(providerID)) {
            task.setEnabled(false);
        }
    }

    @Override
    public String getId() {
        // The factory id is the same string that super.getName() returns.
        return super.getName();
    }
}
