package com.huawei.deveco.projectmgmt.ohos.utils;

import com.google.common.base.CharMatcher;
import com.google.common.base.Strings;
import com.huawei.deveco.projectmgmt.ohos.component.service.ProjectMgmtPropertiesComponent;
import com.huawei.deveco.projectmgmt.ohos.setting.nodejs.util.NodeConfigUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.nio.file.Paths;

/**
 * CommonNpmUtil
 *
 */
public final class CommonNpmUtil {
    /**
     * Nodejs Location: key
     */
    public static final String NODE_JS_LOCATION_KEY = "ace.nodejs.path";

    /**
     * Key for the ohpm location in the IDE properties.
     */
    public static final String OHPM_LOCATION_KEY = "ace.ohpm.path";

    public static final String NPM_LOCATION_KEY = "npm.location";

    /**
     * User Home Key
     */
    public static final String UER_HOME_KEY = "user.home";

    /**
     * Nodejs .npmrc config file
     */
    public static final String NPM_CONFIG_FILE = ".npmrc";

    /**
     * ohpm counterpart of NPM_CONFIG_FILE.
     */
    public static final String OHPM_CONFIG_FILE = ".ohpmrc";

    /**
     * npm config file Key
     */
    public static final String NPM_CONFIG_FILE_KEY = "npm.config.file";

    /**
     * Properties key for the ohpm config file path.
     */
    public static final String OHPM_CONFIG_FILE_KEY = "ohpm.config.file";

    /**
     * override user defined config
     */
    public static final String OVERRIDE_NPM_USER_CONFIG = "override.npm.user.config";

    /**
     * ohpm counterpart of OVERRIDE_NPM_USER_CONFIG.
     */
    public static final String OVERRIDE_OHPM_USER_CONFIG = "override.ohpm.user.config";

    /**
     * Unlike getNpmPath, this has no fallback to the embedded Node.js. It returns an empty string
     * when no path is set.
     */
    public static String getNodeJsPath() {
        String nodeJsPath = getIdeNodeJsPath();
        return FileUtil.toSystemIndependentName(nodeJsPath);
    }

    /**
     * Get node path
     * Only get the path set from the interface, not include the embedded node
     *
     * @return node path
     */
    public static String getIdeNodeJsPath() {
        return PropertiesComponent.getInstance().getValue(NODE_JS_LOCATION_KEY, "");
    }

    /**
     * Set node path
     *
     * @param nodeJsPath nodeJsPath
     * @return true - success; false - failed
     */
    public static boolean setIdeNodeJsPath(String nodeJsPath) {
        // A path is stored only after it passes validation. It is saved with forward slashes.
        if (isValidNodeJSPath(nodeJsPath)) {
            PropertiesComponent.getInstance().setValue(NODE_JS_LOCATION_KEY, FileUtil.toSystemIndependentName(nodeJsPath));
            return true;
        }
        return false;
    }

    /**
     * The configured path is used first, then the embedded one. If neither is valid, the
     * configured value is returned anyway, possibly empty.
     */
    public static String getNpmPath() {
        String npmPath = getIdeNpmPath();
        if (!isValidNpmPath(npmPath)) {
            String embeddedNodeAndNpmPath = getEmbeddedNodeAndNpmPath();
            if (isValidNpmPath(embeddedNodeAndNpmPath)) {
                npmPath = embeddedNodeAndNpmPath;
            }
        }
        return FileUtil.toSystemIndependentName(npmPath);
    }

    /**
     * getIdeNpmPath
     *
     * @return String
     */
    public static String getIdeNpmPath() {
        return PropertiesComponent.getInstance().getValue(NPM_LOCATION_KEY, "");
    }

    /**
     * set npm path
     *
     * @param npmPath npmPath
     * @return true - success; false - failed
     */
    public static boolean setIdeNpmPath(String npmPath) {
        if (isValidNpmPath(npmPath)) {
            PropertiesComponent.getInstance().setValue(NPM_LOCATION_KEY, FileUtil.toSystemIndependentName(npmPath));
            return true;
        }
        return false;
    }

    /**
     * Check npm path
     *
     * @param path path
     * @return true - valid; false-invalid
     */
    public static boolean isValidNpmPath(String path) {
        // A path is valid when it is non-empty after normalization and has an entry named "npm" in
        // it. The entry can be a file or a directory.
        String normalizePath = StringNormalizer.normalize(path);
        return !(StringUtil.isEmpty(normalizePath)
                || !Paths.get(normalizePath, "npm").normalize().toFile().exists());
    }

    /**
     * isValidNodeJSPath
     * <p>
     * Check NodeJS supported or not
     *
     * @param nodeJsPath nodeJsPath
     * @return true - valid; false - invalid
     */
    public static boolean isValidNodeJSPath(String nodeJsPath) {
        if (Strings.isNullOrEmpty(nodeJsPath)) {
            return false;
        }
        // Paths with any non-ASCII character are rejected before the version lookup runs.
        if (!CharMatcher.ascii().matchesAllOf(nodeJsPath)) {
            return false;
        }
        // versions[0] is the Node.js version and versions[1] is the npm version. Both must be in
        // range.
        String[] versions = NodeConfigUtil.getLocalNodeVersionSmart(new File(nodeJsPath));
        return NodeConfigUtil.nodeVersionIsInRange(versions[0]) && NodeConfigUtil.npmVersionIsInRange(versions[1]);
    }

    private static String getEmbeddedNodeAndNpmPath() {
        String ideHomePath = FileUtil.toSystemIndependentName(PathManager.getHomePath());
        // On Windows npm sits directly in tools/nodejs; on other systems it is in the bin
        // subdirectory. For example, home /opt/ide gives /opt/ide/tools/nodejs/bin.
        if (SystemInfo.isWindows) {
            return Paths.get(ideHomePath, "tools", "nodejs").normalize().toString();
        } else {
            return Paths.get(ideHomePath, "tools", "nodejs", "bin")
                .normalize().toString();
        }
    }

    /**
     * getNpmConfigFilePath
     *
     * @return String
     */
    public static String getNpmConfigFilePath() {
        return PropertiesComponent.getInstance().getValue(NPM_CONFIG_FILE_KEY, "");
    }

    /**
     * get default npm config file path
     *
     * @return String
     */
    public static String getDefaultNpmConfigFilePath() {
        // For example, user.home /home/dev gives /home/dev/.npmrc.
        return Paths.get(StringNormalizer.normalize(System.getProperty(UER_HOME_KEY)),
                NPM_CONFIG_FILE).normalize().toString();
    }

    /**
     * Set npm config file path
     *
     * @param npmConfigFilePath npmConfigFilePath
     * @return boolean
     */
    public static boolean setNpmConfigFilePath(String npmConfigFilePath) {
        if (isValidNpmConfigFilePath(npmConfigFilePath)) {
            PropertiesComponent.getInstance().setValue(NPM_CONFIG_FILE_KEY,
                    FileUtil.toSystemIndependentName(npmConfigFilePath));
            return true;
        }
        return false;
    }

    /**
     * Check npm config file path
     *
     * @param path path
     * @return true - valid; false-invalid
     */
    public static boolean isValidNpmConfigFilePath(String path) {
        String normalizePath = StringNormalizer.normalize(path);
        if (StringUtil.isEmpty(normalizePath)) {
            return false;
        }
        File file = Paths.get(normalizePath).normalize().toFile();
        // The file must exist, must not be a directory, and must be named exactly ".npmrc". Any
        // other file name is rejected.
        if (!file.isDirectory() && file.exists()) {
            return NPM_CONFIG_FILE.equals(file.getName());
        }
        return false;
    }

    /**
     * To see if npm user config overriding is on
     *
     * @return on or off
     */
    public static boolean isOverrideNpmUserConfig() {
        return PropertiesComponent.getInstance().getBoolean(OVERRIDE_NPM_USER_CONFIG, false);
    }

    /**
     * Same checks as isValidNpmConfigFilePath, but the name must be ".ohpmrc".
     */
    public static boolean isValidOhpmConfigFilePath(String path) {
        String normalizePath = StringNormalizer.normalize(path);
        if (StringUtil.isEmpty(normalizePath)) {
            return false;
        }
        File file = Paths.get(normalizePath).normalize().toFile();
        if (!file.isDirectory() && file.exists()) {
            return OHPM_CONFIG_FILE.equals(file.getName());
        }
        return false;
    }

    /**
     * get default ohpm config file path
     *
     * @return String
     */
    public static String getDefaultOhpmConfigFilePath() {
        // For example, user.home /home/dev gives /home/dev/.ohpm/.ohpmrc.
        return Paths.get(StringNormalizer.normalize(System.getProperty(UER_HOME_KEY)),
                        ".ohpm", OHPM_CONFIG_FILE).normalize().toString();
    }

    /**
     * get ohpm config file path
     *
     * @return String
     */
    public static String getOhpmConfigFilePath() {
        return PropertiesComponent.getInstance().getValue(OHPM_CONFIG_FILE_KEY, "");
    }


    /**
     * Set ohpm config file path
     *
     * @param ohpmConfigFilePath ohpmConfigFilePath
     * @return boolean
     */
    public static boolean setOhpmConfigFilePath(String ohpmConfigFilePath) {
        if (isValidOhpmConfigFilePath(ohpmConfigFilePath)) {
            // Only a valid path is stored, and it is saved in system-independent form.
            ProjectMgmtPropertiesComponent.getInstance().setValue(OHPM_CONFIG_FILE_KEY,
                    FileUtil.toSystemIndependentName(ohpmConfigFilePath));
            return true;
        }
        return false;
    }

}
