/*
 * Synchronous handler type mapping StepInTargetsArguments to a StepInTargetsResponse through
 * handleSync.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.StepInTargetsArguments;
import org.eclipse.lsp4j.debug.StepInTargetsResponse;

public interface StepInTargetsHandler extends SyncRequestHandler<StepInTargetsArguments, StepInTargetsResponse> {}
