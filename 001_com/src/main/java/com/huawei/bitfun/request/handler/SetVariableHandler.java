/*
 * Synchronous handler type mapping SetVariableArguments to a SetVariableResponse through
 * handleSync.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.SetVariableArguments;
import org.eclipse.lsp4j.debug.SetVariableResponse;

public interface SetVariableHandler extends SyncRequestHandler<SetVariableArguments, SetVariableResponse> {
}
