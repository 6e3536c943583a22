/*
 * Supplies localized message strings through one shared instance, using the Chinese bundle when
 * the IDE locale language is zh and the English bundle otherwise.
 */
package com.huawei.hvigor;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class HvigorBundle extends DynamicBundle {
    @NonNls
    private static String BUNDLE = "messages.en-HvigorBundle";

    static {
        // This must run before INSTANCE is created below, because the constructor passes BUNDLE to
        // the superclass and static initializers run in textual order.
        if ("zh".equals(DynamicBundle.getLocale().getLanguage())) {
            BUNDLE = "messages.zh-HvigorBundle";
        }
    }

    private static final HvigorBundle INSTANCE = new HvigorBundle();

    private HvigorBundle() {
        super(BUNDLE);
    }

    /**
     * Get message
     *
     * @param key    key
     * @param params params
     * @return message
     */
    @Nls
    @NotNull
    public static String message(@NotNull String key,
                                 Object @NotNull ... params) {
        return INSTANCE.getMessage(key, params);
    }
}
