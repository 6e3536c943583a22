/*
 * Looks up messages in the "messages.ClangdBundle" resource bundle through one shared
 * DynamicBundle instance created at class load.
 */
package com.huawei.histudio.cpp.utils;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * ClangdBundle
 *
 */
public final class ClangdBundle extends DynamicBundle {
    @NonNls
    private static final String BUNDLE = "messages.ClangdBundle";
    private static final ClangdBundle INSTANCE = new ClangdBundle();

    private ClangdBundle() {
        super(BUNDLE);
    }

    /**
     * 根据key获取ClangdBundle中的消息
     *
     * @param key ClangdBundle的key
     * @param params 参数
     * @return 消息文本
     */
    @Nls
    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
        // The params fill the placeholders of the text under key; the PropertyKey annotation lets
        // the IDE check keys against this bundle.
        return INSTANCE.getMessage(key, params);
    }
}
