/*
 * Synchronous handler type turning ReadMemoryArguments into a ReadMemoryResponse via handleSync.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.ReadMemoryArguments;
import org.eclipse.lsp4j.debug.ReadMemoryResponse;

public interface ReadMemoryHandler extends SyncRequestHandler<ReadMemoryArguments, ReadMemoryResponse> {}
