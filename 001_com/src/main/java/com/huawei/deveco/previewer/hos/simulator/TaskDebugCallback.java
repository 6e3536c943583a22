/*
 * TaskCallback base that also carries the server Process started by NodeJsUtil.startServer. The
 * process stays null until setProc is called.
 */
package com.huawei.deveco.previewer.hos.simulator;

import com.intellij.openapi.externalSystem.task.TaskCallback;

/**
 * 回调的定义
 *
 */
public abstract class TaskDebugCallback implements TaskCallback {
    private Process process = null;

    public Process getProcess() {
        return process;
    }

    public void setProc(Process proc) {
        this.process = proc;
    }
}
