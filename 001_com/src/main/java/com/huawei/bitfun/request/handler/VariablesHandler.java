/*
 * Synchronous handler type turning VariablesArguments into a VariablesResponse via handleSync.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.VariablesArguments;
import org.eclipse.lsp4j.debug.VariablesResponse;

public interface VariablesHandler extends SyncRequestHandler<VariablesArguments, VariablesResponse> {
}
