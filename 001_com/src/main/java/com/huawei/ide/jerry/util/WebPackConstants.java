/*
 * Shared string constants: the manifest file name, a "Path" name, and option keys aceModuleRoot,
 * aceModuleBuild, aceManifestPath, watchMode, hapMode, img2bin and aceSuperVisualPath. The class
 * is final and holds nothing but these static constants.
 */
package com.huawei.ide.jerry.util;

/**
 * Constants
 */
public final class WebPackConstants {
    public static final String MANIFEST = "manifest.json";

    public static final String PATH = "Path";

    public static final String ACE_MODULE_ROOT = "aceModuleRoot";
    public static final String ACE_MODULE_BUILD = "aceModuleBuild";
    public static final String ACE_MANIFEST_PATH = "aceManifestPath";

    public static final String WATCH_MODE = "watchMode";
    public static final String HAP_MODE = "hapMode";
    public static final String IMG2BIN = "img2bin";

    public static final String ACE_SUPER_VISUAL_PATH = "aceSuperVisualPath";

}
