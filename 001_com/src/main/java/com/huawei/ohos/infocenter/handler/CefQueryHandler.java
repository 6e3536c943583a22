package com.huawei.ohos.infocenter.handler;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * 前端消息交互处理
 */
public interface CefQueryHandler {
    /**
     * 前端交互处理
     *
     * @param data     data
     * @param callback callback
     */
    void onQuery(@NotNull String data, @NotNull CefQueryCallback callback);
}
