package com.huawei.dap.util;

import org.jetbrains.annotations.NotNull;

/**
 * Told of each error text that a debug adapter prints.
 */
public interface MessageCallBack {
    void onError(@NotNull String content);
}
