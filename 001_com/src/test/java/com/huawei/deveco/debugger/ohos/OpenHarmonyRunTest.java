package com.huawei.deveco.debugger.ohos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.debugger.ohos.run.configuration.OpenHarmonyRunConfiguration;
import com.huawei.deveco.debugger.ohos.run.configuration.OpenHarmonyRunConfigurationType;
import com.huawei.hvigor.HvigorProjects;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.idea.Main;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.junit.Test;

/**
 * The OpenHarmony App run (job run-app) from the start: syncing the example hvigor project gives its module an
 * OpenHarmony App configuration of the registered type, with the module set; the registered program runner takes it,
 * and the run stops before the device when none is selected.
 */
public class OpenHarmonyRunTest {
    @Test
    public void syncedModuleRunsThroughTheRegisteredRunner() throws Exception {
        Main main = HvigorProjects.open();
        Project project = main.project();
        RunManager runManager = RunManager.getInstance(project);
        List<RunConfiguration> configurations = waitForConfigurations(runManager);
        assertEquals(1, configurations.size());
        OpenHarmonyRunConfiguration configuration = (OpenHarmonyRunConfiguration) configurations.get(0);
        assertEquals("entry", configuration.getName());
        assertNotNull(configuration.getModule());

        RunnerAndConfigurationSettings settings = runManager.findSettings(configuration);
        ExecutionEnvironmentBuilder builder =
            ExecutionEnvironmentBuilder.createOrNull(DefaultRunExecutor.getRunExecutorInstance(), settings);
        assertNotNull("the registered runner takes the configuration", builder);
        ExecutionEnvironment environment = builder.build();
        assertTrue(configuration.getState(environment.getExecutor(), environment) == null);
    }

    private static List<RunConfiguration> waitForConfigurations(RunManager runManager) throws InterruptedException {
        OpenHarmonyRunConfigurationType type = OpenHarmonyRunConfigurationType.getInstance();
        long deadline = System.currentTimeMillis() + 60_000;
        List<RunConfiguration> configurations = runManager.getConfigurationsList(type);
        while (configurations.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            configurations = runManager.getConfigurationsList(type);
        }
        return configurations;
    }
}
