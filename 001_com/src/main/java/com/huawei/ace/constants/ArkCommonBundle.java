/*
 * Looks up localized strings in one properties bundle through a single private instance. Callers
 * use the static message method and never construct the class.
 */
package com.huawei.ace.constants;

import com.intellij.AbstractBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * 提供国际化内容的便捷接口类
 */
public final class ArkCommonBundle extends AbstractBundle {
    @NonNls
    private static final String ARK_TS_COMMON_BUNDLE = "messages.ArkTSCommonBundle";
    private static final ArkCommonBundle OUR_INSTANCE = new ArkCommonBundle();

    private ArkCommonBundle() {
        super(ARK_TS_COMMON_BUNDLE);
    }

    /**
     * 获取对应key的国际化内容
     *
     * @param key 存于ArkTSCommonBundle.properties文件中的属性键
     * @param params   国际化内容的占位符
     * @return 返回调用参数获取对应的国际化语言
     */
    public static String message(@NotNull @PropertyKey(resourceBundle = ARK_TS_COMMON_BUNDLE) String key,
        @NotNull Object... params) {
        // Placeholders in the stored text are filled from params in order; AbstractBundle does the
        // formatting.
        return OUR_INSTANCE.getMessage(key, params);
    }
}
