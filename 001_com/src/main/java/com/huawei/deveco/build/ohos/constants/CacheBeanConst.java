/*
 * String keys for entries in a build cache bean, with each path or data kind stored under one
 * name. Most values equal their constant names.
 */
package com.huawei.deveco.build.ohos.constants;

/**
 * <p> CacheBeanConst </p>
 */
public class CacheBeanConst {

    public static final String BUILD_OPTIONS = "BuildOptions";

    public static final String OUTPUT_PATH = "OUTPUT_PATH";

    public static final String JS_ASSETS_PATH = "JS_ASSETS_PATH";

    public static final String JS_LITE_ASSETS_PATH = "JS_LITE_ASSETS_PATH";

    public static final String RES_PATH = "RES_PATH";

    public static final String RES_PROFILE_PATH = "RES_PROFILE_PATH";

    public static final String ETS_SUPER_VISUAL_PATH = "ETS_SUPER_VISUAL_PATH";

    public static final String JS_SUPER_VISUAL_PATH = "JS_SUPER_VISUAL_PATH";

    public static final String WORKER_LOADER = "WORKER_LOADER";

    public static final String MANIFEST_JSON = "MANIFEST_JSON";

    /**
     * The value is "INTERMEDIA_JSON", not the constant's name, so any lookup by literal must use
     * that string.
     */
    public static final String INTERMEDIA_PATH = "INTERMEDIA_JSON";

    public static final String MODULE_RESOURCES = "MODULE_RESOURCES";

    public static final String HAR_RESOURCES = "HAR_RESOURCES";

    public static final String PREVIEW_GENERATE_SOURCE_DIR = "PREVIEW_GENERATE_SOURCE_DIR";

    public static final String PREVIEW_COMPILE_MODULE_NAMES = "PREVIEW_COMPILE_MODULE_NAMES";

    public static final String APP_RESOURCES = "APP_RESOURCES";

    public static final String OUTPUT_METADATA_JSON = "OUTPUT_METADATA_JSON";

}
