package com.huawei.deveco.ohos.testframework.build;

import com.huawei.deveco.hos.testframework.build.HarmonyMakeBeforeRunTaskProvider;
import com.huawei.deveco.ohos.testframework.run.configuration.OpenHarmonyTestRunConfiguration;
import com.intellij.execution.BeforeRunTask;
import com.intellij.execution.configurations.RunConfiguration;

/**
 * The build step of a test run: hvigor's for an OpenHarmony test configuration, Gradle's for the legacy ones.
 */
public class OpenHarmonyTestBuildTask extends BeforeRunTask<OpenHarmonyTestBuildTask> {
    public OpenHarmonyTestBuildTask(RunConfiguration configuration) {
        super(configuration instanceof OpenHarmonyTestRunConfiguration ? OpenHarmonyTestBuildTaskProvider.OBJECT_KEY
            : HarmonyMakeBeforeRunTaskProvider.ID);
    }
}
