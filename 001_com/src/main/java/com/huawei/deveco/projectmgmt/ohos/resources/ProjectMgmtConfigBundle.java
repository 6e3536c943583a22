/*
 * Returns formatted values from the ProjectMgmtConfig resource bundle, loading the bundle lazily
 * on first use and caching it behind a soft reference instead of holding it for the life of the
 * class.
 */
package com.huawei.deveco.projectmgmt.ohos.resources;

import com.intellij.AbstractBundle;
import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class ProjectMgmtConfigBundle {
    @NonNls
    private static final String BUNDLE_NAME = "ProjectMgmtConfig";

    private static Reference<ResourceBundle> ourBundle;

    private static ResourceBundle getBundle() {
        // The soft reference lets the garbage collector drop the bundle under memory pressure;
        // dereference then yields null and the bundle is loaded and cached again.
        ResourceBundle bundle = SoftReference.dereference(ourBundle);
        if (bundle == null) {
            bundle = ResourceBundle.getBundle(BUNDLE_NAME);
            ourBundle = new java.lang.ref.SoftReference<>(bundle);
        }
        return bundle;
    }

    public static String getBundleConfig(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key,
                                         @NotNull Object... params) {
        // Formats the value found for key with params through AbstractBundle.message.
        return AbstractBundle.message(getBundle(), key, params);
    }
}
