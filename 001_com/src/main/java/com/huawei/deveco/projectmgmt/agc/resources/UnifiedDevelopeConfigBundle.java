/*
 * Reads configuration strings from the messages.UnifiedDevelopConfig resource bundle and keeps the
 * loaded bundle behind a soft reference, so memory can reclaim it and it is reloaded on demand.
 * getBundleConfig checks its arguments, gets the bundle through getBundle, and formats the entry
 * with AbstractBundle.message.
 */
package com.huawei.deveco.projectmgmt.agc.resources;

import com.intellij.AbstractBundle;
import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class UnifiedDevelopeConfigBundle {
    @NonNls
    private static final String BUNDLE_NAME = "messages.UnifiedDevelopConfig";

    public UnifiedDevelopeConfigBundle() {
    }

    /**
     * Soft reference to the last loaded bundle. It is null until first use, and the garbage
     * collector may clear it; getBundle handles both cases by reloading.
     */
    private static Reference<ResourceBundle> ourBundle;

    private static ResourceBundle getBundle() {
        // dereference yields null both when nothing is cached yet and when the referent has been
        // collected, so one check covers both.
        ResourceBundle bundle = SoftReference.dereference(ourBundle);
        if (bundle == null) {
            bundle = ResourceBundle.getBundle(BUNDLE_NAME);
            ourBundle = new java.lang.ref.SoftReference<>(bundle);
        }
        return bundle;
    }

    public static String getBundleConfig(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key,
                                         @NotNull Object... params) {
        if (key == null) {
            $$$reportNull$$$0(0);
        }
        if (params == null) {
            $$$reportNull$$$0(1);
        }
        return AbstractBundle.message(getBundle(), key, params);
    }

    /**
     * Always throws IllegalArgumentException, naming key (index 0 or any other value) or params
     * (index 1) as the null argument of getBundleConfig.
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
        args[1] = "com/huawei/deveco/projectmgmt/agc/resources/UnifiedDevelopeConfigBundle";
        args[2] = "getBundleConfig";
        throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args));
    }
}
