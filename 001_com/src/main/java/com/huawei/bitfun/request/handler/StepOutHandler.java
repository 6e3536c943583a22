/*
 * Synchronous handler for StepOutArguments requests, with a Void result type.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.StepOutArguments;

public interface StepOutHandler extends SyncRequestHandler<StepOutArguments, Void> {
}
