/*
 * Handles multi-page document queries by delegating to MULTI_MENU_ON_QUERY, so for the same query
 * it gives the same reply as MultiLevelMenuHandler.
 */
package com.huawei.ohos.infocenter.handler.document;

import com.huawei.ohos.infocenter.handler.CefQueryHandler;
import com.huawei.ohos.infocenter.util.FilePathUtil;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

public class MultiPageHandler implements CefQueryHandler {
    private static final String PLUGIN_INSTALLATION_PATH = FilePathUtil.getPluginInstallationPath();

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        MultiMenuFunction.MULTI_MENU_ON_QUERY.accept(data, callback);
    }
}
