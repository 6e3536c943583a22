/*
 * Serves messages from one fixed resource bundle through a single instance created at class load,
 * with optional format parameters for each keyed lookup.
 */
package com.huawei.deveco.build.ohos;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * OhosURLBundle
 */
public class OhosURLBundle extends DynamicBundle {
    @NonNls
    private static String bundleName = "messages.linkUrl-info";
    /**
     * Must follow bundleName, since the constructor reads that field during static initialization.
     */
    private static final OhosURLBundle INSTANCE = new OhosURLBundle();

    private OhosURLBundle() {
        super(bundleName);
    }

    /**
     * message
     *
     * @param key key
     * @param params params
     * @return string
     */
    public static String message(@NotNull String key, Object @NotNull ... params) {
        return INSTANCE.getMessage(key, params);
    }
}
