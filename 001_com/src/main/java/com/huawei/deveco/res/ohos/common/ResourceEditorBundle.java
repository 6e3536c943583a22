/*
 * Looks up localized messages from the messages.ResourceEditorBundle properties through IntelliJ's
 * DynamicBundle. A single eagerly created instance serves both static accessors: one formats the
 * text immediately, the other returns it lazily.
 */
package com.huawei.deveco.res.ohos.common;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * ResourceEditorBundle.
 *
 */
public final class ResourceEditorBundle extends DynamicBundle {
    @NonNls
    private static final String RESOURCE_TABLE_BUNDLE = "messages.ResourceEditorBundle";

    /**
     * Created when the class loads. The constructor is private, so this is the only instance.
     */
    private static final ResourceEditorBundle OUR_INSTANCE = new ResourceEditorBundle();

    private ResourceEditorBundle() {
        super(RESOURCE_TABLE_BUNDLE);
    }

    /**
     * Resolves the key and substitutes params at call time, returning the final text.
     */
    public static String message(@NotNull @PropertyKey(resourceBundle = RESOURCE_TABLE_BUNDLE) String key,
                                 @NotNull Object... params) {
        return OUR_INSTANCE.getMessage(key, params);
    }

    /**
     * Returns a Supplier that resolves the text only when get is called, so it reflects the
     * language active at that moment.
     */
    public static Supplier<String> messagePointer(
            @NotNull @PropertyKey(resourceBundle = RESOURCE_TABLE_BUNDLE) String key,
            @NotNull Object... params) {
        return OUR_INSTANCE.getLazyMessage(key, params);
    }
}
