/*
 * Creates live test run configurations for LiveTestRunnerConfigType. New templates are
 * LiveTestRunnerRunConfig instances named "live_test_runner", and the factory reports the type's
 * ID as its own id. getOptionsClass makes the platform keep the settings in a
 * LiveTestRunnerRunConfigModel, which is the class the run configuration's getOptions casts to.
 */
package com.huawei.deveco.ohos.testrunner.runconfig;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.components.BaseState;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Live Test Runner Config Factory
 *
 */
public class LiveTestRunnerConfigFactory extends ConfigurationFactory {
    private static final String SERIALIZABLE_NAME = "live_test_runner";

    /**
     * Configuration Factory
     *
     * @param type type
     */
    protected LiveTestRunnerConfigFactory(@NotNull ConfigurationType type) {
        super(type);
    }

    @Override
    @NotNull
    public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
        return new LiveTestRunnerRunConfig(project, this, SERIALIZABLE_NAME);
    }

    @NotNull
    @Override
    public String getId() {
        return LiveTestRunnerConfigType.ID;
    }

    @Override
    public @Nullable Class<? extends BaseState> getOptionsClass() {
        return LiveTestRunnerRunConfigModel.class;
    }
}
