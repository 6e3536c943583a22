/*
 * Synchronous handler type turning EvaluateArguments into an EvaluateResponse via handleSync.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.EvaluateArguments;
import org.eclipse.lsp4j.debug.EvaluateResponse;

public interface EvaluateHandler extends SyncRequestHandler<EvaluateArguments, EvaluateResponse> {
}
