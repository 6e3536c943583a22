/*
 * Synchronous handler for TerminateThreadsArguments requests, with a Void result type.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.TerminateThreadsArguments;

public interface TerminateThreadsHandler extends SyncRequestHandler<TerminateThreadsArguments, Void> {
}
