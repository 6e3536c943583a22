/*
 * Looks up the debugger's user-visible texts by key through one shared DynamicBundle instance.
 * Parameters fill the message's numbered placeholders in order. The PropertyKey annotation ties
 * each key to the properties file named by BUNDLE_NAME.
 */
package com.huawei.deveco.ace.debug.utils;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Texts of the ArkTS/JS debugger, from messages.AceDebuggerBundle.
 */
public class AceDebuggerBundle extends DynamicBundle {
    @NonNls
    private static final String BUNDLE_NAME = "messages.AceDebuggerBundle";

    private static final AceDebuggerBundle INSTANCE = new AceDebuggerBundle();

    private AceDebuggerBundle() {
        super(BUNDLE_NAME);
    }

    /**
     * This is the static entry point, so callers never build a bundle. For example, params "a",
     * "b" fill {0} and {1}.
     */
    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key,
                                 @NotNull Object... params) {
        return INSTANCE.getMessage(key, params);
    }
}
