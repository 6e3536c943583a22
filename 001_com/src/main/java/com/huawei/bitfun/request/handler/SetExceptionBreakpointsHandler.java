/*
 * Synchronous handler for SetExceptionBreakpointsArguments requests, with a Void result type.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.SetExceptionBreakpointsArguments;

public interface SetExceptionBreakpointsHandler extends SyncRequestHandler<SetExceptionBreakpointsArguments, Void> {
}
