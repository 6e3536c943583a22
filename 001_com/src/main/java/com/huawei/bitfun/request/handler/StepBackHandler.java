/*
 * Synchronous handler for StepBackArguments requests, with a Void result type.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.StepBackArguments;

public interface StepBackHandler extends SyncRequestHandler<StepBackArguments, Void> {}
