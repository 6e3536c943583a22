/*
 * Lazily loads a ResourceBundle by base name and caches it behind a soft reference. The garbage
 * collector may clear it, and the next getBundle call then loads it again.
 */
package com.huawei.deveco.build.ohos.product.utils;

import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.ResourceBundle;

public class ResourceBundleUtils {
    private final String path;
    /**
     * Null before the first load; dereference treats this and a cleared reference alike.
     */
    private Reference<ResourceBundle> messageBundle;

    public ResourceBundleUtils(String path) {
        this.path = path;
    }

    private ResourceBundle initBundle(String path) {
        ResourceBundle bundle = SoftReference.dereference(messageBundle);
        if (null == bundle) {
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
