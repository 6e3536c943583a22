package com.huawei.ohos.infocenter.util;

import com.huawei.ohos.infocenter.common.CacheType;
import com.huawei.ohos.infocenter.common.Constants;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.extensions.PluginDescriptor;

import java.io.File;
import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/**
 * The utility class for the path of the file.
 *
 */
public final class FilePathUtil {
    private FilePathUtil() {
    }

    /**
     * Get the plugin installation path
     *
     * @return plugin installation path
     */
    @Nullable
    public static String getPluginInstallationPath() {
        // This is null when no plugin descriptor is found for this class, so callers of this
        // method must handle null.
        PluginDescriptor plugin = PluginManager.getPluginByClass(FilePathUtil.class);
        if (plugin != null) {
            Path path = plugin.getPluginPath().normalize().resolve("ohos-info-center-view");
            // Backslashes become forward slashes, e.g. "C:\p\ohos-info-center-view" becomes
            // "C:/p/ohos-info-center-view".
            return path.toString().replace('\\', '/');
        }

        return null;
    }

    /**
     * Get the path that the load documentation resources.
     *
     * <p>
     * If OS is windows, the path is the plugin installation path; else the plugin installation path prefixed
     * with a file scheme.
     * </p>
     *
     * @return load root path
     */
    public static String getLoadRootPath() {
        if (EnvUtil.isWindows()) {
            return getPluginInstallationPath();
        } else {
            return "file:" + File.separator + File.separator + getPluginInstallationPath();
        }
    }

    /**
     * get FormalRootPath.
     *
     * @return FormalRootPath
     */
    public static String getCacheRootPath() {
        return getCacheRootPathByCacheType(CacheType.FORMAL.getKey());
    }

    /**
     * get SpecifiedCacheRootPath.
     *
     * @param cacheType cacheType
     * @return getCacheRootPathBy path
     */
    public static String getCacheRootPathByCacheType(int cacheType) {
        String configPath = PathManager.getSystemPath();
        String detailPath = CacheType.getCacheByKey(cacheType).getCacheDir();
        // Only the system path's backslashes are converted. detailPath is appended straight after
        // FULL_VERSION with no separator between them.
        return configPath.replace('\\', '/') + File.separator + "documentation" + File.separator + Constants.FULL_VERSION
                + detailPath;
    }

    /**
     * getCache Abs Path
     *
     * @param osType osType
     * @param relPath relPath
     * @return cache absolute path
     */
    public static String getCacheAbsPath(int osType, String relPath) {
        return getCacheAbsPathByCacheType(osType, relPath, CacheType.FORMAL.getKey());
    }

    /**
     * get Cache AbsPath By CacheType
     *
     * @param osType osType
     * @param relPath relPath
     * @param cacheType cacheType
     * @return cache absolute path by cacheType
     */
    public static String getCacheAbsPathByCacheType(int osType, String relPath, int cacheType) {
        // osType 1 selects the "hos" folder and 2 selects "ohos". Any other value yields ""
        // instead of throwing. relPath is concatenated directly, so it must start with its own
        // separator, e.g. "/a.html".
        switch (osType) {
            case 1:
                return getCacheRootPathByCacheType(cacheType) + File.separator + "static" + File.separator + "hos"
                        + relPath;
            case 2:
                return getCacheRootPathByCacheType(cacheType) + File.separator + "static" + File.separator + "ohos"
                        + relPath;
            default:
                return "";
        }
    }

    /**
     * Get the absolute path of a file bundled with the plugin
     *
     * @param osType osType
     * @param relPath relPath
     * @return bundle absolute path
     */
    public static String getBundleAbsPath(int osType, String relPath) {
        // The same osType mapping applies, but rooted at the plugin installation path instead of
        // the cache root.
        switch (osType) {
            case 1:
                return getPluginInstallationPath() + File.separator + "static" + File.separator + "hos" + relPath;
            case 2:
                return getPluginInstallationPath() + File.separator + "static" + File.separator + "ohos" + relPath;
            default:
                return "";
        }
    }

}
