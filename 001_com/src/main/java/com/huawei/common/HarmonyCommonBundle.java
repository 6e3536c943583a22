/*
 * Resolves localized text from the messages.HarmonyCommonBundle resource bundle through one shared
 * instance.
 */
package com.huawei.common;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.PropertyKey;

/**
 * 传入枚举资源key来取到对应的国际化资源内容
 *
 */
public final class HarmonyCommonBundle extends DynamicBundle {
    @NonNls
    private static final String BUNDLE_NAME = "messages.HarmonyCommonBundle";

    private static final HarmonyCommonBundle INSTANCE = new HarmonyCommonBundle();

    /**
     * 构造函数为私有
     *
     */
    private HarmonyCommonBundle() {
        super(BUNDLE_NAME);
    }

    /**
     * 传入枚举值进行获取对应的地域文件里的string
     *
     */
    public static String message(@PropertyKey(resourceBundle = BUNDLE_NAME) String key, Object... params) {
        // Looks up the key in that bundle and fills its placeholders with params.
        return INSTANCE.getMessage(key, params);
    }
}
