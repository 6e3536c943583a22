/*
 * Creates HarmonyRunConfiguration instances for the IDE and sets the defaults for their before-run
 * tasks. The platform compile step and the Android Gradle make task are turned off, while tasks
 * from other providers keep the enabled state they arrive with.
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

public class HarmonyRunConfigurationFactory extends ConfigurationFactory {
    protected HarmonyRunConfigurationFactory(@NotNull ConfigurationType type) {
        super(type);
    }

    @Override
    public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
        return new HarmonyRunConfiguration(project, this);
    }

    /**
     * The id is the base class's name for this factory, so the id and the name always match.
     */
    public String getId() {
        return super.getName();
    }

    /**
     * Called once per before-run task. The two provider ids are checked separately, and any
     * matching task is disabled, not removed.
     */
    public void configureBeforeRunTaskDefaults(Key<? extends BeforeRunTask> providerID, BeforeRunTask beforeRunTask) {
        if (CompileStepBeforeRun.ID.equals(providerID)) {
            beforeRunTask.setEnabled(false);
        }

        if (MakeBeforeRunTaskProvider.ID.equals(providerID)) {
            beforeRunTask.setEnabled(false);
        }
    }
}
