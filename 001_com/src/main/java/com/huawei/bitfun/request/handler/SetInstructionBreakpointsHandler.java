/*
 * Synchronous handler type mapping SetInstructionBreakpointsArguments to a
 * SetInstructionBreakpointsResponse; the response future completes with handleSync's result.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.SetInstructionBreakpointsArguments;
import org.eclipse.lsp4j.debug.SetInstructionBreakpointsResponse;

public interface SetInstructionBreakpointsHandler
        extends SyncRequestHandler<SetInstructionBreakpointsArguments, SetInstructionBreakpointsResponse> {}
