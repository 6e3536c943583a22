package com.huawei.deveco.debugger.ohos.build;

import com.intellij.execution.BeforeRunTask;
import com.intellij.execution.configurations.RunConfiguration;

/**
 * Ark development build task execution class
 *
 */
public class OpenHarmonyBuildTask extends BeforeRunTask<OpenHarmonyBuildTask> {
    /**
     * Creates an enabled build task keyed by the provider of the given configuration
     *
     * @param runConfiguration the run configuration
     */
    public OpenHarmonyBuildTask(RunConfiguration runConfiguration) {
        // The task shares its key with the provider resolved for the configuration and is enabled
        // on creation.
        super(BuildTaskProvider.getProvider(runConfiguration).getKey());
        setEnabled(true);
    }
}
