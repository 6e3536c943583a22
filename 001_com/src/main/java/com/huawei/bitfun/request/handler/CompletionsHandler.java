/*
 * Synchronous handler type mapping CompletionsArguments to a CompletionsResponse through
 * handleSync.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.CompletionsArguments;
import org.eclipse.lsp4j.debug.CompletionsResponse;

public interface CompletionsHandler extends SyncRequestHandler<CompletionsArguments, CompletionsResponse> {
}
