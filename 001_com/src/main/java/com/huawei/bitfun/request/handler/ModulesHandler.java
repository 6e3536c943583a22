/*
 * Synchronous handler type turning ModulesArguments into a ModulesResponse via handleSync.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.ModulesArguments;
import org.eclipse.lsp4j.debug.ModulesResponse;

public interface ModulesHandler extends SyncRequestHandler<ModulesArguments, ModulesResponse> {
}
