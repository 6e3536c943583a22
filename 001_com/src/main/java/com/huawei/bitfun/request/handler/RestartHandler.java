/*
 * Synchronous handler for RestartArguments requests, with a Void result type.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.RestartArguments;

public interface RestartHandler extends SyncRequestHandler<RestartArguments, Void> {
}
