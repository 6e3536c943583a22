/*
 * Exposes the debugger's localized texts from the messages.DebugMessageBundle resource bundle
 * through one shared DynamicBundle instance and a static lookup.
 */
package com.huawei.deveco.debugger.ohos;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * DebugMessageBundle
 */
public class DebugMessageBundle extends DynamicBundle {
    @NonNls
    private static final String BUNDLE_NAME = "messages.DebugMessageBundle";

    private static final DebugMessageBundle INSTANCE = new DebugMessageBundle();

    private DebugMessageBundle() {
        super("messages.DebugMessageBundle");
    }

    /**
     * Looks up key in that bundle and fills its placeholders from params through
     * DynamicBundle.getMessage.
     */
    public static String message(@NotNull @PropertyKey(resourceBundle = "messages.DebugMessageBundle") String key,
            @NotNull Object... params) {
        return INSTANCE.getMessage(key, params);
    }
}
