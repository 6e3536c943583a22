/*
 * Synchronous handler for TerminateArguments requests, with a Void result type.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.TerminateArguments;

public interface TerminateHandler extends SyncRequestHandler<TerminateArguments, Void> {
}
