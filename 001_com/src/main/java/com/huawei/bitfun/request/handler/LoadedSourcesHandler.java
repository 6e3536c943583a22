/*
 * Synchronous handler type mapping LoadedSourcesArguments to a LoadedSourcesResponse through
 * handleSync.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.LoadedSourcesArguments;
import org.eclipse.lsp4j.debug.LoadedSourcesResponse;

public interface LoadedSourcesHandler extends SyncRequestHandler<LoadedSourcesArguments, LoadedSourcesResponse> {
}
