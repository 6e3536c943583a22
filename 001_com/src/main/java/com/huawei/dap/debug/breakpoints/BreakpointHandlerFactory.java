package com.huawei.dap.debug.breakpoints;

import com.huawei.dap.framework.DSPClient;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;

import org.jetbrains.annotations.NotNull;

/**
 * Makes one breakpoint handler of a DAP debug session, bound to the session's client.
 */
public interface BreakpointHandlerFactory {
    @NotNull
    XBreakpointHandler<?> createHandler(@NotNull DSPClient client, @NotNull Project project,
                                        @NotNull XDebugSession debugSession);
}
