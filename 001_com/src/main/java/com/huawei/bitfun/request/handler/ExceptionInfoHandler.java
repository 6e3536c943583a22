/*
 * Synchronous handler type mapping ExceptionInfoArguments to an ExceptionInfoResponse through
 * handleSync.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.ExceptionInfoArguments;
import org.eclipse.lsp4j.debug.ExceptionInfoResponse;

public interface ExceptionInfoHandler extends SyncRequestHandler<ExceptionInfoArguments, ExceptionInfoResponse> {
}
