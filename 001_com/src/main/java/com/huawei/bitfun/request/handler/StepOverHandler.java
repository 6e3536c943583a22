/*
 * Synchronous handler taking NextArguments requests, with a Void result type.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.NextArguments;

public interface StepOverHandler extends SyncRequestHandler<NextArguments, Void> {
}
