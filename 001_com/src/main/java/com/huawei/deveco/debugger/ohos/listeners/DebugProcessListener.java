/*
 * Closes the project's webpack watch whenever a debug process for that project stops. The call is
 * routed through the XDebuggerManager topic subscription that RegisterServicesListener sets up.
 */
package com.huawei.deveco.debugger.ohos.listeners;

import com.huawei.deveco.debugger.ohos.webpack.WebpackManager;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebuggerManagerListener;

import org.jetbrains.annotations.NotNull;

/**
 * Debugger event listener
 *
 */
public class DebugProcessListener implements XDebuggerManagerListener {
    @Override
    public void processStopped(@NotNull XDebugProcess debugProcess) {
        XDebuggerManagerListener.super.processStopped(debugProcess);
        // On stop close webpack watch.
        WebpackManager.closeWatch(debugProcess.getSession().getProject());
    }
}
