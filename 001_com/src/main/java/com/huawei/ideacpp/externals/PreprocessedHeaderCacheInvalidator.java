/*
 * Deletes the preprocessed header cache directory when the user invalidates caches, taking its
 * path from the shared cache service.
 */
package com.huawei.ideacpp.externals;

import com.intellij.ide.caches.CachesInvalidator;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;

/**
 * Custom cache invalidator that can be triggered via File -> Invalidate caches.
 */
public class PreprocessedHeaderCacheInvalidator extends CachesInvalidator {
    @Override
    public void invalidateCaches() {
        String cacheDirectory = ApplicationManager.getApplication()
            .getService(PreprocessedHeaderCacheComponent.class)
            .getCacheDirectory();
        // FileUtil.delete removes the directory together with everything inside it.
        FileUtil.delete(new File(cacheDirectory));
    }
}
