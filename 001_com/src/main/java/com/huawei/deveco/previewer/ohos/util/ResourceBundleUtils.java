/*
 * Loads a ResourceBundle for a fixed base name on first use and keeps it only through a soft
 * reference, so the garbage collector may reclaim it and getBundle then loads it again.
 */
package com.huawei.deveco.previewer.ohos.util;

import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.ResourceBundle;

/**
 * 国际化资源包
 */
public class ResourceBundleUtils {
    private final String path;
    private Reference<ResourceBundle> messageBundle;

    /**
     * 国际化获取资源包根据路径
     *
     * @param path 路径
     */
    public ResourceBundleUtils(String path) {
        this.path = path;
    }

    /**
     * 获取资源包实例
     */
    private ResourceBundle initBundle(String bundlePath) {
        ResourceBundle bundle = SoftReference.dereference(messageBundle);
        if (bundle == null) {
            bundle = ResourceBundle.getBundle(bundlePath);
            // Written fully qualified because the imported SoftReference is the IntelliJ helper
            // used above, not the JDK class.
            messageBundle = new java.lang.ref.SoftReference<>(bundle);
        }
        return bundle;
    }

    /**
     * 获取资源包
     *
     * @return 返回资源包文件
     */
    public ResourceBundle getBundle() {
        return initBundle(path);
    }
}
