package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.SourceArguments;
import org.eclipse.lsp4j.debug.SourceResponse;

/**
 * Source 请求处理器接口。
 */
public interface SourceRequest extends SyncRequestHandler<SourceArguments, SourceResponse> {
}
