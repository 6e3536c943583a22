/*
 * Looks up text in the "messages.LSPBundle" resource bundle through one DynamicBundle instance
 * created at class load; message takes only a key, with no placeholder arguments.
 */
package com.huawei.histudio.cpp.utils;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NotNull;

/**
 * 加载插件lsp相关bundle的text
 *
 */
public class LSPBundle extends DynamicBundle {

    private static final LSPBundle INSTANCE = new LSPBundle("messages.LSPBundle");

    private LSPBundle(@NotNull String pathToBundle) {
        super(pathToBundle);
    }

    /**
     * 根据key获取message
     *
     * @param key key
     * @return 文本
     */
    public static String message(String key) {
        return INSTANCE.getMessage(key);
    }
}
