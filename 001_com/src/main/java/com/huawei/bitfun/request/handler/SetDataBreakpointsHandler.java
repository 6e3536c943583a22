/*
 * Synchronous handler type mapping SetDataBreakpointsArguments to a SetDataBreakpointsResponse;
 * the future completes with handleSync's result.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.SetDataBreakpointsArguments;
import org.eclipse.lsp4j.debug.SetDataBreakpointsResponse;

public interface SetDataBreakpointsHandler
        extends SyncRequestHandler<SetDataBreakpointsArguments, SetDataBreakpointsResponse> {
}
