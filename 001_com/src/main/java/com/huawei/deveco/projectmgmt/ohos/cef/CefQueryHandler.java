/*
 * Handles one browser query, given its data string and a reply callback.
 */
package com.huawei.deveco.projectmgmt.ohos.cef;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

public interface CefQueryHandler {
    void onQuery(@NotNull String data, @NotNull CefQueryCallback callback);
}
