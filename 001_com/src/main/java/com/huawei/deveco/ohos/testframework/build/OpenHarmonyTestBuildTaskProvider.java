package com.huawei.deveco.ohos.testframework.build;

import com.huawei.deveco.build.ohos.service.HvigorService;
import com.huawei.deveco.ohos.testframework.run.configuration.OpenHarmonyTestRunConfiguration;
import com.intellij.execution.BeforeRunTask;
import com.intellij.execution.BeforeRunTaskProvider;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.util.Key;

/**
 * The before-run step of an OpenHarmony test run: builds the module's test HAP (its ohosTest target) with hvigor.
 */
public class OpenHarmonyTestBuildTaskProvider
    extends BeforeRunTaskProvider<OpenHarmonyTestBuildTaskProvider.OpenHarmonyTestBuildTask> {
    /**
     * The key of the step, by which the test run configurations find it.
     */
    public static final Key<OpenHarmonyTestBuildTask> OBJECT_KEY = Key.create("Build.Hvigor.OhosTestBeforeRunTask");

    @Override
    public Key<OpenHarmonyTestBuildTask> getId() {
        return OBJECT_KEY;
    }

    @Override
    public String getName() {
        return "Hvigor Build Test";
    }

    @Override
    public OpenHarmonyTestBuildTask createTask(RunConfiguration runConfiguration) {
        if (!(runConfiguration instanceof OpenHarmonyTestRunConfiguration)) {
            return null;
        }
        OpenHarmonyTestBuildTask task = new OpenHarmonyTestBuildTask();
        task.setEnabled(true);
        return task;
    }

    @Override
    public boolean executeTask(DataContext context, RunConfiguration configuration, ExecutionEnvironment environment,
        OpenHarmonyTestBuildTask task) {
        if (!(configuration instanceof OpenHarmonyTestRunConfiguration)
            || ((OpenHarmonyTestRunConfiguration) configuration).getModule() == null) {
            return false;
        }
        String moduleName = ((OpenHarmonyTestRunConfiguration) configuration).getModule().getModuleName();
        return HvigorService.assembleOhosTest(environment.getProject(), moduleName, environment);
    }

    /**
     * The step itself.
     */
    public static class OpenHarmonyTestBuildTask extends BeforeRunTask<OpenHarmonyTestBuildTask> {
        OpenHarmonyTestBuildTask() {
            super(OBJECT_KEY);
        }
    }
}
