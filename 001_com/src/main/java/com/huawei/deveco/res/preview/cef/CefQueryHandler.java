/*
 * Contract for answering one browser query: its raw string payload plus the callback that replies.
 */
package com.huawei.deveco.res.preview.cef;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

public interface CefQueryHandler {
    void onQuery(@NotNull String data, @NotNull CefQueryCallback callback);
}
