/*
 * Synchronous handler type mapping DataBreakpointInfoArguments to a DataBreakpointInfoResponse;
 * the future completes with handleSync's result.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.DataBreakpointInfoArguments;
import org.eclipse.lsp4j.debug.DataBreakpointInfoResponse;

public interface DataBreakpointInfoHandler
        extends SyncRequestHandler<DataBreakpointInfoArguments, DataBreakpointInfoResponse> {
}
