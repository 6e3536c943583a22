/*
 * Answers multi-level menu queries by passing them unchanged to the shared MULTI_MENU_ON_QUERY
 * function, which defines the reply format.
 */
package com.huawei.ohos.infocenter.handler.document;

import com.huawei.ohos.infocenter.handler.CefQueryHandler;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

public class MultiLevelMenuHandler implements CefQueryHandler {
    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        MultiMenuFunction.MULTI_MENU_ON_QUERY.accept(data, callback);
    }
}
