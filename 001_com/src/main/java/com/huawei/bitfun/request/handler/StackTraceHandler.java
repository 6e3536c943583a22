/*
 * Synchronous handler type mapping StackTraceArguments to a StackTraceResponse through handleSync.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.StackTraceArguments;
import org.eclipse.lsp4j.debug.StackTraceResponse;

public interface StackTraceHandler extends SyncRequestHandler<StackTraceArguments, StackTraceResponse> {
}
