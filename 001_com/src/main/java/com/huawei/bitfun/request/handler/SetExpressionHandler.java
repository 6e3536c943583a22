/*
 * Synchronous handler type mapping SetExpressionArguments to a SetExpressionResponse through
 * handleSync.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.SetExpressionArguments;
import org.eclipse.lsp4j.debug.SetExpressionResponse;

public interface SetExpressionHandler extends SyncRequestHandler<SetExpressionArguments, SetExpressionResponse> {
}
