/*
 * Looks up localized messages in the messages.UnifiedDevelopBundle resource bundle through one
 * shared DynamicBundle instance. Callers use the static message method, which rejects null
 * arguments before formatting.
 */
package com.huawei.deveco.projectmgmt.agc.resources;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class UnifiedDevelopeBundle extends DynamicBundle {
    @NonNls
    private static final String BUNDLE_NAME = "messages.UnifiedDevelopBundle";

    /**
     * Single shared instance that every static message call delegates to.
     */
    private static final UnifiedDevelopeBundle INSTANCE = new UnifiedDevelopeBundle();

    protected UnifiedDevelopeBundle() {
        super(BUNDLE_NAME);
    }

    /**
     * Formats the entry for key with params through the shared instance. A null key or a null
     * params array throws IllegalArgumentException before any lookup happens.
     */
    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key,
        @NotNull Object... params) {
        if (key == null) {
            $$$reportNull$$$0(0);
        }
        if (params == null) {
            $$$reportNull$$$0(1);
        }
        return INSTANCE.getMessage(key, params);
    }

    /**
     * Always throws; index 0 (and any other value) names key, and index 1 names params, as the
     * null argument of message.
     */
    private static void $$$reportNull$$$0(int i) {
        Object[] args = new Object[3];
        switch (i) {
            case 0:
            default:
                args[0] = "key";
                break;
            case 1:
                args[0] = "params";
                break;
        }
        args[1] = "com/huawei/deveco/projectmgmt/agc/resources/UnifiedDevelopeBundle";
        args[2] = "message";
        throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args));
    }
}
