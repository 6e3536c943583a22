package com.huawei.profiler.core.common;

import com.intellij.AbstractBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Texts of the profiler.
 */
public final class ProfilingBundle extends AbstractBundle {
    @NonNls
    private static final String BUNDLE = "messages.ProfilingBundle";

    private static final ProfilingBundle INSTANCE = new ProfilingBundle();

    private ProfilingBundle() {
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
