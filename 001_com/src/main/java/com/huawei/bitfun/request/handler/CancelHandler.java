/*
 * Synchronous handler for CancelArguments requests, with a Void result type.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.CancelArguments;

public interface CancelHandler extends SyncRequestHandler<CancelArguments, Void> {
}
