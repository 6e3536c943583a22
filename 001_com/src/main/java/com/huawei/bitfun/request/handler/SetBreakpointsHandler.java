/*
 * Synchronous handler type mapping SetBreakpointsArguments to a SetBreakpointsResponse through
 * handleSync.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.SetBreakpointsArguments;
import org.eclipse.lsp4j.debug.SetBreakpointsResponse;

public interface SetBreakpointsHandler extends SyncRequestHandler<SetBreakpointsArguments, SetBreakpointsResponse> {
}
