/*
 * Synchronous handler for ReverseContinueArguments requests, with a Void result type.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.ReverseContinueArguments;

public interface ReverseContinueHandler extends SyncRequestHandler<ReverseContinueArguments, Void> {
}
