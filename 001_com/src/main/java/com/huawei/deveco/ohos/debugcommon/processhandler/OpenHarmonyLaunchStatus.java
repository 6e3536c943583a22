package com.huawei.deveco.ohos.debugcommon.processhandler;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputTypes;

/**
 * Whether a launch still goes on; a launch that fails or is cancelled is terminated with its reason printed, and its
 * process is destroyed when asked.
 */
public class OpenHarmonyLaunchStatus {
    private ProcessHandler processHandler;

    private volatile boolean terminated;

    public OpenHarmonyLaunchStatus(ProcessHandler processHandler) {
        this.processHandler = processHandler;
    }

    public ProcessHandler getProcessHandler() {
        return processHandler;
    }

    public void setProcessHandler(ProcessHandler processHandler) {
        this.processHandler = processHandler;
    }

    public boolean isLaunchTerminated() {
        return terminated || processHandler.isProcessTerminated() || processHandler.isProcessTerminating();
    }

    /**
     * Ends the launch.
     *
     * @param reason why, printed as error output when given
     * @param destroyProcess whether the launch's process is destroyed too
     */
    public void terminateLaunch(String reason, boolean destroyProcess) {
        terminated = true;
        if (reason != null && !reason.isEmpty()) {
            processHandler.notifyTextAvailable(reason + "\n", ProcessOutputTypes.STDERR);
        }
        if (destroyProcess) {
            processHandler.destroyProcess();
        }
    }
}
