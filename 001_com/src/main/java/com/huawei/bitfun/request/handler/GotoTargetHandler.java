/*
 * Synchronous handler type that maps GotoTargetsArguments to a GotoTargetsResponse via handleSync.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.GotoTargetsArguments;
import org.eclipse.lsp4j.debug.GotoTargetsResponse;

public interface GotoTargetHandler extends SyncRequestHandler<GotoTargetsArguments, GotoTargetsResponse> {
}
