/*
 * Serves localized build-action messages from one shared bundle instance. The bundle name is
 * chosen once, at class load, from the IDE locale: Chinese picks the Chinese file, and any other
 * language keeps the English one.
 */
package com.huawei.deveco.build.ohos;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * i18n
 */
public class OhosBuildBundle extends DynamicBundle {
    @NonNls
    private static String bundleName = "messages.en-OhosBuildBundle";

    static {
        if ("zh".equals(DynamicBundle.getLocale().getLanguage())) {
            bundleName = "messages.zh-OhosBuildBundle";
        }
    }

    /**
     * Declared after the static block, so the constructor reads the locale-adjusted name rather
     * than the English default.
     */
    private static final OhosBuildBundle INSTANCE = new OhosBuildBundle();

    private OhosBuildBundle() {
        super(bundleName);
    }

    /**
     * message
     *
     * @param key key
     * @param params params
     * @return string
     */
    public static String message(@NotNull String key, Object @NotNull ... params) {
        return INSTANCE.getMessage(key, params);
    }
}
