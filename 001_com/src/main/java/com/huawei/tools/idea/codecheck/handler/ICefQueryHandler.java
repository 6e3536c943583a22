package com.huawei.tools.idea.codecheck.handler;

import com.intellij.openapi.project.Project;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * js bridge router
 */
public interface ICefQueryHandler {
    /**
     * js 调用ide消息路由
     *
     * @param project    当前project
     * @param data       消息json数据
     * @param callback   返回js消息体
     */
    void onQuery(@NotNull Project project,
                 @NotNull String data,
                 @NotNull CefQueryCallback callback);
}
