/*
 * Builds the plugin's resource folder path under the IDE plugins directory and creates the folder
 * if it is missing.
 */
package com.huawei.deveco.common.utils;

import com.intellij.openapi.application.PathManager;

import java.io.File;

/**
 * The plugin dir path utils.
 */
public class PathUtils {
    /**
     * Null until getDefaultResourcePath runs, which initResourceFolder calls.
     */
    private static String workDir;

    /**
     * get default resource path.
     *
     * @return resource path
     */
    public static String getDefaultResourcePath() {
        workDir = PathManager.getPluginsPath() + File.separator + "intelligent-coding-assistant";
        return workDir;
    }

    public static String getWorkDir() {
        return workDir;
    }

    /**
     * init resource folder.
     */
    public static void initResourceFolder() {
        File file = FileUtils.getFile(getDefaultResourcePath());
        if (!file.exists()) {
            // mkdir creates only the last folder; hiding happens only when this call created it.
            if (file.mkdir()) {
                FileUtils.hideFile(file);
            }
        }
    }
}
