/*
 * Synchronous handler type mapping RunInTerminalRequestArguments to a RunInTerminalResponse; the
 * future completes with handleSync's result.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.RunInTerminalRequestArguments;
import org.eclipse.lsp4j.debug.RunInTerminalResponse;

public interface RunInTerminalHandler extends SyncRequestHandler<RunInTerminalRequestArguments, RunInTerminalResponse> {
}
