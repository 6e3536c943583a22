/*
 * Singleton message lookup over the messages.OhosPrivacyBundle resource bundle: the static message
 * method passes a key and its format parameters to the one private instance, so outside code never
 * constructs the bundle itself.
 */
package com.huawei.deveco.common.privacy;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * 国际化文档
 */

public class PrivacyBundle extends DynamicBundle {
    @NonNls
    private static final String BUNDLE_NAME = "messages.OhosPrivacyBundle";
    private static final PrivacyBundle INSTANCE = new PrivacyBundle();

    private PrivacyBundle() {
        super(BUNDLE_NAME);
    }

    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key,
                                 @NotNull Object... params) {
        return INSTANCE.getMessage(key, params);
    }
}
