/*
 * Adapts the core JsInstallTask to the IDE in the same way as the Ets task: it starts processes
 * through createProcess0 and stops them by killing the process tree.
 */
package com.huawei.deveco.sdkmanager.idea.ui.task;

import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.task.InstallTask;
import com.huawei.deveco.sdkmanager.core.task.JsInstallTask;
import com.intellij.execution.process.OSProcessUtil;

import java.io.IOException;
import java.util.Map;

/**
 * Js安装任务
 */
public class StudioJsInstallTask extends JsInstallTask implements StudioInstallTask {
    public StudioJsInstallTask(InstallTask installTask) {
        super(installTask);
    }

    @Override
    protected void stopProcess(Process process, Progress progress) {
        OSProcessUtil.killProcessTree(process);
    }

    @Override
    protected Process createProcess(String workDir, Map<String, String> env, String... commands)
        throws IOException, InterruptedException {
        // Delegates to the interface default, which builds and wraps the command line.
        return createProcess0(workDir, env, commands);
    }
}
