/*
 * Synchronous handler type answering InitializeRequestArguments with the Capabilities object
 * returned by handleSync.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.Capabilities;
import org.eclipse.lsp4j.debug.InitializeRequestArguments;

public interface InitializeHandler extends SyncRequestHandler<InitializeRequestArguments, Capabilities> {
}
