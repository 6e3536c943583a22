package com.huawei.bitfun.request.handler;

import java.util.Map;

/**
 * Launch 请求处理器接口。
 */
public interface LaunchHandler extends SyncRequestHandler<Map<String, Object>, Void> {
}
