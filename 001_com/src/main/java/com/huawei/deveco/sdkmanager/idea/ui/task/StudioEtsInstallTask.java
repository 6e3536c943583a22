/*
 * Adapts the core EtsInstallTask to the IDE. Processes are started through the shared
 * StudioInstallTask helper and stopped by killing their whole process tree.
 */
package com.huawei.deveco.sdkmanager.idea.ui.task;

import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.task.EtsInstallTask;
import com.huawei.deveco.sdkmanager.core.task.InstallTask;
import com.intellij.execution.process.OSProcessUtil;

import java.io.IOException;
import java.util.Map;

/**
 * Ets安装任务
 */
public class StudioEtsInstallTask extends EtsInstallTask implements StudioInstallTask {
    public StudioEtsInstallTask(InstallTask installTask) {
        super(installTask);
    }

    @Override
    protected Process createProcess(String workDir, Map<String, String> env, String... commands)
        throws IOException, InterruptedException {
        return createProcess0(workDir, env, commands);
    }

    @Override
    protected void stopProcess(Process process, Progress progress) {
        // Kills the process together with its child processes, not just the top-level process.
        OSProcessUtil.killProcessTree(process);
    }
}
