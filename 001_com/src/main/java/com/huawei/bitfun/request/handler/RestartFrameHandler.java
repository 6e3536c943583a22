/*
 * Synchronous handler for RestartFrameArguments requests, with a Void result type.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.RestartFrameArguments;

public interface RestartFrameHandler extends SyncRequestHandler<RestartFrameArguments, Void> {
}
