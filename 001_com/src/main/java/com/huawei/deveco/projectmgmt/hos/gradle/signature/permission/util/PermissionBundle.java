package com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.util;

import com.intellij.AbstractBundle;
import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * National language internationalization management.
 */
public class PermissionBundle {
    private static final String BUNDLE_NAME = "messages.restrictedPermission";
    private static Reference<ResourceBundle> ourBundle;

    /**
     * The publicly process getter method of the class.
     *
     * @param key A string to confirm one texts.
     * @param params The object value to use the att value.
     * @return The vaild string value from Resources.
     */
    public static String getMessage(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key,
                                    @NotNull Object... params) {
        // params fill the placeholders in the message found for key.
        return AbstractBundle.message(getBundle(), key, params);
    }

    private static ResourceBundle getBundle() {
        // The bundle is held softly, so it may be dropped under memory pressure and is reloaded on
        // the next call.
        ResourceBundle bundle = SoftReference.dereference(ourBundle);
        if (bundle == null) {
            bundle = ResourceBundle.getBundle(BUNDLE_NAME);
            ourBundle = new java.lang.ref.SoftReference<>(bundle);
        }
        return bundle;
    }
}
