/*
 * Synchronous handler for PauseArguments requests, with a Void result type.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.PauseArguments;

public interface PauseHandler extends SyncRequestHandler<PauseArguments, Void> {
}
