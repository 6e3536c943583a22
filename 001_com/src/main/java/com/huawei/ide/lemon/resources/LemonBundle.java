/*
 * Looks up localized messages in the lemon resource bundle. The loaded bundle is cached behind a
 * soft reference, so the JVM may reclaim it under memory pressure, and the next lookup loads it
 * again.
 */
package com.huawei.ide.lemon.resources;

import com.intellij.AbstractBundle;
import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * description: 国际化
 **/
public class LemonBundle {
    @NonNls
    private static final String BUNDLE_NAME = "lemon";
    private static Reference<ResourceBundle> ourBundle;

    private static ResourceBundle getBundle() {
        // dereference returns null both before the first load and after the collector clears the
        // reference; in both cases the bundle is loaded again.
        ResourceBundle bundle = SoftReference.dereference(ourBundle);
        if (bundle == null) {
            bundle = ResourceBundle.getBundle(BUNDLE_NAME);
            ourBundle = new java.lang.ref.SoftReference<ResourceBundle>(bundle);
        }

        return bundle;
    }

    /**
     * message
     */
    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key) {
        return AbstractBundle.message(getBundle(), key);
    }

    /**
     * message
     */
    public static String message(
            @NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key,
            @NotNull String param) {
        // The parameter fills the {0} placeholder of the message pattern.
        return AbstractBundle.message(getBundle(), key, param);
    }
}
