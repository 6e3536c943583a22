/*
 * Gives static access to localized strings from the messages.ScoringTool resource bundle through
 * one shared DynamicBundle instance; message looks up the key and fills in the parameters.
 */
package com.huawei.deveco.servicescoring.hos.utils;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class ScoringToolMessageBundle extends DynamicBundle {
    @NonNls
    private static final String BUNDLE_NAME = "messages.ScoringTool";

    private static final ScoringToolMessageBundle INSTANCE = new ScoringToolMessageBundle();

    private ScoringToolMessageBundle() {
        super(BUNDLE_NAME);
    }

    @NotNull
    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key, @NotNull Object... params) {
        return INSTANCE.getMessage(key, params);
    }
}
