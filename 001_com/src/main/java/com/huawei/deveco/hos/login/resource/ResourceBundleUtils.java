/*
 * Loads a ResourceBundle by path on first use and keeps it only through a soft reference, so the
 * garbage collector may drop it and a later getBundle call loads it again.
 */
package com.huawei.deveco.hos.login.resource;

import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.ResourceBundle;

/**
 * ResourceBundle
 */
public class ResourceBundleUtils {
    // The message bundle resource path.
    private final String path;
    private Reference<ResourceBundle> messageBundle;

    public ResourceBundleUtils(String path) {
        this.path = path;
    }

    private ResourceBundle initBundle(String path) {
        // Null means no bundle was loaded yet or the cached one was collected; both cases reload.
        ResourceBundle bundle = SoftReference.dereference(messageBundle);
        if (bundle == null) {
            bundle = ResourceBundle.getBundle(path);
            messageBundle = new java.lang.ref.SoftReference<>(bundle);
        }
        return bundle;
    }

    public ResourceBundle getBundle() {
        return initBundle(path);
    }

    public String getPath() {
        return path;
    }
}
