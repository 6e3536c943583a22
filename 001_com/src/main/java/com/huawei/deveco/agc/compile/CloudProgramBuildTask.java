package com.huawei.deveco.agc.compile;

import com.intellij.execution.BeforeRunTask;

/**
 * BeforeRunTask实现
 */
public class CloudProgramBuildTask extends BeforeRunTask<CloudProgramBuildTask> {
    /**
     * Creates {@link BeforeRunTask} of the specified type.
     *
     */
    public CloudProgramBuildTask() {
        // The key must match CloudProgramBuildTaskProvider.getId, or the IDE cannot pair this task
        // with its provider.
        super(CloudProgramBuildTaskProvider.CLOUD_PROGRAM_BUILD_TASK_KEY);
    }
}
