package com.huawei.ohos.log.core.utils;

import com.intellij.AbstractBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Texts of the log tool windows.
 */
public final class LanguageProperties extends AbstractBundle {
    @NonNls
    private static final String BUNDLE = "messages.OhosLogBundle";

    private static final LanguageProperties INSTANCE = new LanguageProperties();

    private LanguageProperties() {
        super(BUNDLE);
    }

    /**
     * Text of a key.
     *
     * @param key key
     * @param params values of the text's {0}-style placeholders
     * @return the text
     */
    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
        return INSTANCE.getMessage(key, params);
    }
}
