/*
 * Synchronous handler for GotoArguments requests, with a Void result type.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.GotoArguments;

public interface GotoHandler extends SyncRequestHandler<GotoArguments, Void> {
}
