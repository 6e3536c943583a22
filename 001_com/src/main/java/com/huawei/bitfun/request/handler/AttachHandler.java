package com.huawei.bitfun.request.handler;

import java.util.Map;

/**
 * Attach 请求处理器接口。
 */
public interface AttachHandler extends SyncRequestHandler<Map<String, Object>, Void> {
}
