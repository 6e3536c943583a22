package com.huawei.dap.debug.breakpoints;

import com.huawei.dap.framework.DSPClient;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;

import org.jetbrains.annotations.NotNull;

/**
 * Gives a DAP debug process the breakpoint handlers that send its breakpoints to the adapter.
 */
public interface BreakpointHandlerProviders {
    XBreakpointHandler<?>[] getBreakpointHandlers(@NotNull DSPClient client, @NotNull Project project,
                                                  @NotNull XDebugSession debugSession);
}
