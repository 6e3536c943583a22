/*
 * Synchronous handler with a Void request type that returns a ThreadsResponse.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.ThreadsResponse;

public interface ThreadsHandler extends SyncRequestHandler<Void, ThreadsResponse> {}
