package com.huawei.deveco.ohos.debugcommon.processhandler;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputTypes;

/**
 * Prints launch messages to the console of a run, through its process handler (as system or error output).
 */
public class OpenHarmonyConsolePrinter {
    private ProcessHandler processHandler;

    public OpenHarmonyConsolePrinter(ProcessHandler processHandler) {
        this.processHandler = processHandler;
    }

    public ProcessHandler getProcessHandler() {
        return processHandler;
    }

    public void setProcessHandler(ProcessHandler processHandler) {
        this.processHandler = processHandler;
    }

    /**
     * Prints a line as the launch's output.
     *
     * @param message the line
     */
    public void stdout(String message) {
        processHandler.notifyTextAvailable(message + "\n", ProcessOutputTypes.SYSTEM);
    }

    /**
     * Prints a line as the launch's error output.
     *
     * @param message the line
     */
    public void stderr(String message) {
        processHandler.notifyTextAvailable(message + "\n", ProcessOutputTypes.STDERR);
    }
}
