/*
 * Holds shared constants and nothing else: paths relative to a module root, names under the build
 * output directory, file suffixes, run types, environment keys, window ids and version thresholds.
 * FAUtil and FileUtil join these paths onto module paths and compare file names against the
 * suffixes.
 */
package com.huawei.deveco.previewer.ohos.util;

/**
 * Common constant class
 */
public class Constant {
    /**
     * Source file layer
     */
    public static final String SRC = "src";
    /**
     * Every path below uses forward slashes and is relative to a module root;
     * FAUtil.getNormalizePath joins SRC_MAIN_VISUAL onto the module path and normalizes it.
     */
    public static final String SRC_MAIN = "src/main";
    /**
     * FileUtil.getNpmNormalizeFilePath relativizes files against the module root plus this path,
     * and writes it in place of SRC_MAIN_VISUAL when mapping visual files.
     */
    public static final String SRC_MAIN_ETS = "src/main/ets";
    public static final String SRC_MAIN_JS = "src/main/js";
    public static final String SRC_MAIN_VISUAL = "src/main/supervisual";
    public static final String SRC_MAIN_RESOURCES = "src/main/resources";
    /**
     * Config file of FA-model modules; FAUtil builds the same path from SRC, "main" and
     * "config.json".
     */
    public static final String SRC_MAIN_CONFIG = "src/main/config.json";
    /**
     * Build output file layer
     */
    public static final String BUILD_PROFILE_JSON5 = "build-profile.json5";
    public static final String BASE_PROFILE = "base/profile";
    /**
     * Stage-model module config, which is a json5 file, not the plain json that SRC_MAIN_CONFIG
     * points to.
     */
    public static final String SRC_MAIN_CONFIG_STAGE = "src/main/module.json5";
    /**
     * Hidden directory under the module root; FAUtil.getJsBundle joins the module path, this name
     * and the debug resource path.
     */
    public static final String PREVIEW = ".preview";
    public static final String BUILD_TASK_NAME = "buildPreviewerResource";
    /**
     * Nested inside the PREVIEW directory, so it sits next to the preview build output.
     */
    public static final String CACHE = ".preview/cache";
    public static final String DEFAULT = "default";
    public static final String DEFAULT_INTER_RES = "default/intermediates/res";
    public static final String DEFAULT_INTER_ASSETS = "default/intermediates/assets";
    public static final String RES_BASE_PROFILE = "resources/base/profile";
    public static final String NATIVE_FILE = "nativeDependencies.txt";
    /**
     * default param
     */
    public static final int DEFAULT_DESIGN_WIDTH = 720;
    /**
     * Paired with DEFAULT_DESIGN_WIDTH of 720: by default the fixed width is used, not an
     * automatic one.
     */
    public static final boolean IS_DEFAULT_AUTO_DESIGN_WIDTH = false;
    /**
     * string length
     */
    public static final String ZERO_LENGTH_STRING = "";
    /**
     * Holds a single space, so it is not blank even though it has length one.
     */
    public static final String ONE_LENGTH_STRING = " ";
    /**
     * file suffix
     */
    public static final String VISUAL_FILE_EXTENSION = ".visual";
    /**
     * Undotted counterpart of VISUAL_FILE_EXTENSION; FileUtil uses this form in its endsWith check
     * and the dotted form in its replacement.
     */
    public static final String VISUAL_FILE_TYPE = "visual";

    /**
     * The dotted visual extension is replaced with this one when a visual file is mapped to its
     * ets file.
     */
    public static final String ETS_FILE_EXTENSION = ".ets";
    public static final String ETS_FILE_TYPE = "ets";
    /**
     * Dotted like ETS_FILE_EXTENSION, so it can be appended directly to a base name.
     */
    public static final String JSON_FILE_EXTENSION = ".json";

    /**
     * module type
     */
    public static final String HAR_MODULE_TYPE = "har";

    /**
     * Front-end startup type
     */
    public static final String FRONT_END_RUN_TYPE_APP = "app";
    /**
     * Run-type values are lower-case words compared as plain strings.
     */
    public static final String FRONT_END_RUN_TYPE_PAGE = "page";

    /**
     * Front-end startup type
     */
    public static final String FRONT_END_RUN_TYPE_VISUAL = "visual";
    /**
     * The word "visual" and "comp" are joined with no separator.
     */
    public static final String FRONT_RUN_TYPE_VISUAL_COMP = "visualcomp";
    /**
     * Webpack compile config build
     */
    public static final String NO_INFORMATION_OUT = "NoInformation";
    /**
     * webpack console keyword
     */
    public static final String TOOLCHAIN_COMPILE_LOG = "[Compile Result]";
    /**
     * Windows and macOS system path environment keys "Path" and "PATH"
     */
    public static final String WIN_ENV_KEY_PATH = "Path";
    /**
     * These two keys differ only in case: Windows uses "Path", macOS uses "PATH".
     */
    public static final String MAC_ENV_KEY_PATH = "PATH";
    /**
     * Unicode match length
     */
    public static final int UNICODE_MATCH_LEN = 50;
    /**
     * Previewer window identifier
     */
    public static final String WINDOW_ID = "Previewer";

    /**
     * Second window id, next to WINDOW_ID.
     */
    public static final String LOG_WINDOW_ID = "Log";

    /**
     * Comma separator
     */
    public static final String SPACE_SYMBOL = ",";

    /**
     * LOG version
     */
    public static final int LOG_SUPPORT_API_VERSION = 8;

    /**
     * Minimum version support for visual engine
     */
    public static final int[] OHOS_LIBRARY_VISUAL_MIN_VERSION = {3, 2, 10, 8};
    /**
     * Holds the same four numbers as the array above, written as one dotted string.
     */
    public static final String OHOS_LIBRARY_VISUAL_VERSION_LOG = "3.2.10.8";

    /**
     * The single variants hold the same numbers as the entries above.
     */
    public static final int[] OHOS_LIBRARY_VISUAL_MIN_VERSION_SINGLE = {3, 2, 10, 8};
    public static final String OHOS_LIBRARY_VISUAL_VERSION_LOG_SINGLE = "3.2.10.8";

    public static final String OPEN_HARMONY_MODULE = "OpenHarmony";
    /**
     * Compile Error Info
     */
    public static final String WEBPACK_TYPE_ERROR = "TypeError:";
    /**
     * Ends with a colon like WEBPACK_TYPE_ERROR.
     */
    public static final String WEBPACK_SYNTAX_ERROR = "SyntaxError:";
    /**
     * Component class Name suffix
     */
    public static final String COMPONENT_DECLARE_NAME_SUFFIX = "Interface";
    /**
     * Component type
     */
    public static final String SINGLE_TYPE = "single";
    /**
     * Second component type value, next to SINGLE_TYPE.
     */
    public static final String FRAME_WORK = "framework";
}
