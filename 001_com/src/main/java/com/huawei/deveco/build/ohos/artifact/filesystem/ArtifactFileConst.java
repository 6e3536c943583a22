/*
 * Holds the extensions and fixed file names used for build artifacts. Each DOT_ form is built by
 * prefixing DOT to the bare extension, so DOT_HAP is ".hap".
 */
package com.huawei.deveco.build.ohos.artifact.filesystem;

public class ArtifactFileConst {
    public static final String DOT = ".";
    /**
     * Bare extensions carry no dot, matching what VirtualFile.getExtension returns;
     * ArtifactFileSystem compares its supported set against these.
     */
    public static final String OHOS_MODULE_PACKAGE_EXT = "hap";
    public static final String OHOS_LIBRARY_PACKAGE_EXT = "har";
    public static final String OHOS_APPLICATION_PACKAGE_EXT = "app";
    public static final String EXT_ZIP = "zip";
    public static final String EXT_DEX = "dex";
    public static final String EXT_INFO = "info";
    public static final String EXT_JSON = "json";
    public static final String DOT_DEX = DOT + EXT_DEX;
    public static final String DOT_ZIP = DOT + EXT_ZIP;
    public static final String DOT_JSON = DOT + EXT_JSON;

    public static final String DOT_HAP = DOT + OHOS_MODULE_PACKAGE_EXT;
    public static final String DOT_APP = DOT + OHOS_APPLICATION_PACKAGE_EXT;
    public static final String DOT_HAR = DOT + OHOS_LIBRARY_PACKAGE_EXT;
    public static final String OHOS_PACK_INFO_FILE = "pack.info";
    public static final String OHOS_CONFIG_JSON_FILE = "config.json";
    public static final String OHOS_MODULE_JSON_FILE = "module.json";

    /**
     * Base name with no extension; joined with DOT_INFO it gives the same text as
     * OHOS_PACK_INFO_FILE.
     */
    public static final String OHOS_PACK_INFO_FILENAME = "pack";
    public static final String DOT_INFO = DOT + EXT_INFO;
    public static final String OHOS_ARTIFACT_RESOURCES = "res";
}
