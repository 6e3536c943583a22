/*
 * Synchronous handler type turning ScopesArguments into a ScopesResponse via handleSync.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.ScopesArguments;
import org.eclipse.lsp4j.debug.ScopesResponse;

public interface ScopesHandler extends SyncRequestHandler<ScopesArguments, ScopesResponse> {
}
