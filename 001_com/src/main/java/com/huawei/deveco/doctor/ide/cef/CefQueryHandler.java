package com.huawei.deveco.doctor.ide.cef;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * Handles one query from the JCEF page; the callback must be answered on success or failure for
 * the query to complete.
 */
public interface CefQueryHandler {

    /**
     * 异步调用
     *
     * @param data 数据
     * @param callback 回调
     */
    void onQuery(@NotNull String data, @NotNull CefQueryCallback callback);
}
