/*
 * Synchronous handler type turning ContinueArguments into a ContinueResponse via handleSync.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.ContinueArguments;
import org.eclipse.lsp4j.debug.ContinueResponse;

public interface ContinueHandler extends SyncRequestHandler<ContinueArguments, ContinueResponse> {
}
