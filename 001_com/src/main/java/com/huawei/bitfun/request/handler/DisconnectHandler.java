/*
 * Synchronous handler for DisconnectArguments requests, with a Void result type.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.DisconnectArguments;

public interface DisconnectHandler extends SyncRequestHandler<DisconnectArguments, Void> {
}
