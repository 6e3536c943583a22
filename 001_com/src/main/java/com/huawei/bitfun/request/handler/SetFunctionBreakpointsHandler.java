/*
 * Synchronous handler type mapping SetFunctionBreakpointsArguments to a
 * SetFunctionBreakpointsResponse; the response future completes with handleSync's result.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.SetFunctionBreakpointsArguments;
import org.eclipse.lsp4j.debug.SetFunctionBreakpointsResponse;

public interface SetFunctionBreakpointsHandler
        extends SyncRequestHandler<SetFunctionBreakpointsArguments, SetFunctionBreakpointsResponse> {
}
