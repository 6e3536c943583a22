/*
 * Declares the hook that runs a debug configuration through a launcher for a package and returns
 * the resulting debug session.
 */
package com.huawei.deveco.ace.debug.server.message;

import com.huawei.dap.framework.DebugLauncherBase;
import com.intellij.xdebugger.XDebugSession;

import org.jetbrains.annotations.NotNull;

/**
 * CallBack to run debug configuration
 *
 */
public interface CallBack {
    XDebugSession callBack(@NotNull DebugLauncherBase launcher, @NotNull String packageName, long retryInterval);
}
