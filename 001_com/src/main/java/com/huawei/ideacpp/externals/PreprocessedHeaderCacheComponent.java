/*
 * Application-level service that owns the path of the preprocessed header cache under the IDE
 * system directory and creates that directory when the service is constructed. The cache
 * invalidator and the generated-source filter both read the path from here, so they always agree
 * on the location.
 */
package com.huawei.ideacpp.externals;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;

@Service
public final class PreprocessedHeaderCacheComponent {
    private static final Logger LOG = Logger.getInstance(PreprocessedHeaderCacheComponent.class);

    private final String cacheDirectory;

    public PreprocessedHeaderCacheComponent() {
        // The path is fixed as the system path plus "c-header-cache" and never changes afterwards.
        cacheDirectory = PathManager.getSystemPath() + File.separator + "c-header-cache";
        File dirFile = new File(cacheDirectory);
        // A failed mkdir only logs a warning; the path is kept and returned anyway.
        if (!dirFile.mkdir()) {
            LOG.warn("Creat directory failed");
        }
    }

    /**
     * Returns the directory where cache files are placed.
     */
    public String getCacheDirectory() {
        return cacheDirectory;
    }
}
