/*
 * Resolves formatted strings from the "messages.HosProjectMgmtConfig" resource bundle. The bundle
 * is loaded lazily on first use and held only through a soft reference, so it can be reloaded
 * after the garbage collector frees it.
 */
package com.huawei.deveco.projectmgmt.hos.resources;

import com.intellij.AbstractBundle;
import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Hos project mgmt config bundle
 *
 */
public class HosProjectMgmtConfigBundle {
    @NonNls
    private static final String BUNDLE_NAME = "messages.HosProjectMgmtConfig";
    /**
     * Soft reference to the loaded bundle. It is null until the first lookup, and the JVM may
     * clear it under memory pressure.
     */
    private static Reference<ResourceBundle> ourBundle;

    private static ResourceBundle getBundle() {
        ResourceBundle bundle = SoftReference.dereference(ourBundle);
        if (bundle == null) {
            bundle = ResourceBundle.getBundle(BUNDLE_NAME);
            ourBundle = new java.lang.ref.SoftReference<>(bundle);
        }
        return bundle;
    }

    /**
     * Get bundle config
     *
     * @param key key
     * @param params params
     * @return Bundle config
     */
    public static String getBundleConfig(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key,
                                         @NotNull Object ... params) {
        // Each call goes through getBundle, so a cleared cache is refilled before the key is
        // formatted with the params.
        return AbstractBundle.message(getBundle(), key, params);
    }
}
