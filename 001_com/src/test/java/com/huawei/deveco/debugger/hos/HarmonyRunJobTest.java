package com.huawei.deveco.debugger.hos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.debugger.hos.run.configuration.HarmonyRunConfiguration;
import com.huawei.deveco.debugger.hos.run.configuration.HarmonyRunConfigurationType;
import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.execution.BeforeRunTask;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.junit.Test;

/**
 * The legacy HarmonyOS App run: in a legacy Gradle project, a configuration of the registered
 * "HosDebugTask" type is a HarmonyOS App configuration, and the registered providers give it one build step before the
 * run, the legacy (Gradle) build.
 */
public class HarmonyRunJobTest {
    @Test
    public void aNewConfigurationBuildsWithGradleBeforeTheRun() throws Exception {
        Project project = HosGradleProjects.open(true).project();
        HarmonyRunConfigurationType type = HarmonyRunConfigurationType.getInstance();
        assertEquals("HosDebugTask", type.getId());
        RunManager runManager = RunManager.getInstance(project);
        RunnerAndConfigurationSettings settings =
            runManager.createConfiguration("entry", type.getConfigurationFactories()[0]);
        runManager.addConfiguration(settings);

        assertTrue(settings.getConfiguration() instanceof HarmonyRunConfiguration);
        List<BeforeRunTask<?>> tasks = settings.getConfiguration().getBeforeRunTasks();
        assertEquals(1, tasks.size());
        assertEquals("Build.Gradle.BeforeRunTask", tasks.get(0).getProviderId().toString());
    }
}
