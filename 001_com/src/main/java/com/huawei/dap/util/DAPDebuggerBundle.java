/*
 * Looks up the debugger's display texts by key through one shared bundle instance, filling each
 * pattern's placeholders from the given parameters.
 */
package com.huawei.dap.util;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Texts of the DAP debugger front-end, from messages.DAPDebuggerBundle.
 */
public class DAPDebuggerBundle extends DynamicBundle {
    @NonNls
    private static final String BUNDLE_NAME = "messages.DAPDebuggerBundle";

    private static final DAPDebuggerBundle INSTANCE = new DAPDebuggerBundle();

    private DAPDebuggerBundle() {
        super(BUNDLE_NAME);
    }

    /**
     * The PropertyKey annotation lets the IDE check that the key exists in
     * messages.DAPDebuggerBundle.
     */
    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key,
                                 @NotNull Object... params) {
        return INSTANCE.getMessage(key, params);
    }
}
