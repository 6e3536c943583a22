/*
 * Looks up localized messages in the messages.HarmonyEditorBundle properties through one shared
 * DynamicBundle instance, which is created when the class loads.
 */
package com.huawei.deveco.res.common;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class HarmonyEditorBundle extends DynamicBundle {
    @NonNls
    private static final String RESOURCE_TABLE_BUNDLE = "messages.HarmonyEditorBundle";

    private static final HarmonyEditorBundle OUR_INSTANCE = new HarmonyEditorBundle();

    private HarmonyEditorBundle() {
        super(RESOURCE_TABLE_BUNDLE);
    }

    /**
     * Formats the entry for key with params; the PropertyKey annotation ties the key to this
     * bundle for IDE checks.
     */
    public static String message(@NotNull @PropertyKey(resourceBundle = RESOURCE_TABLE_BUNDLE) String key,
                                 @NotNull Object... params) {
        return OUR_INSTANCE.getMessage(key, params);
    }
}
