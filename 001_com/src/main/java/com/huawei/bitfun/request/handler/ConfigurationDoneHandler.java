/*
 * Synchronous handler for ConfigurationDoneArguments whose result type is Void.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.ConfigurationDoneArguments;

public interface ConfigurationDoneHandler extends SyncRequestHandler<ConfigurationDoneArguments, Void> {
}
