/*
 * Synchronous handler for StepInArguments requests, with a Void result type.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.StepInArguments;

public interface StepInHandler extends SyncRequestHandler<StepInArguments, Void> {
}
