/*
 * Shared string constants and one integer constant: file names, relative paths, separator symbols,
 * and key names for config.json, module.json5, package.json and resource references. The private
 * constructor blocks instantiation, so every member is read statically. Several values repeat
 * under different names as separate literals, so changing one does not change the other.
 */
package com.huawei.deveco.res.ohos.common;

/**
 * harmony constants.
 *
 */
public final class HarmonyConstants {
    /**
     * Begins with the same "$" as REFERENCE_PREFIX and ends with the ":" of RESOURCE_SEPARATOR. It
     * is a separate literal, so editing those two constants does not update it.
     */
    public static final String NEW_ID_PREFIX = "$+id:";
    /**
     * Same value as CONFIG_ATTR_NAME; the two are independent literals.
     */
    public static final String ATTR_NAME = "name";
    public static final String ATTR_VALUE = "value";

    // Resource
    public static final String DOT_XML = ".xml";
    /**
     * DOT_XML, DOT_JSON, DOT_HML and DOT_ETS include the leading dot, unlike PNG_EXTENSION, so
     * they can be appended straight to a base name.
     */
    public static final String DOT_JSON = ".json";
    public static final String FD_BASE = "base";
    public static final String FD_SRC = "src";

    /**
     * PREFIX_RESOURCE_REF holds the same "$"; keep both in step if either changes.
     */
    public static final String REFERENCE_PREFIX = "$";
    public static final String RESOURCE_SEPARATOR = ":";
    public static final String RESOURCE_CONNECTOR = "_";

    public static final String DOT_HML = ".hml";

    // Config.json
    public static final String CONFIG_JSON = "config.json";
    public static final String CONFIG_ATTR_NAME = "name";
    public static final String CONFIG_ATTR_ABILITIES = "abilities";
    public static final String CONFIG_ATTR_REQPERMISSIONS = "reqPermissions";
    public static final String CONFIG_ATTR_SRCPATH = "srcPath";
    public static final String CONFIG_ATTR_SRCLANGUAGE = "srcLanguage";
    public static final String CONFIG_ATTR_JS = "js";
    public static final String CONFIG_ATTR_PAGE = "pages";
    public static final String CONFIG_ATTR_SHORTCUTS = "shortcuts";
    public static final String CONFIG_ATTR_DEF_PERMISSIONS = "defPermissions";
    public static final String CONFIG_ATTR_DEF_PERMISSIONS_GROUPS = "defPermissionGroups";
    public static final String CONFIG_ATTR_META_DATA = "metaData";
    public static final String CONFIG_ATTR_PARAMETERS = "parameters";
    public static final String CONFIG_ATTR_RESULTS = "results";
    public static final String CONFIG_ATTR_CUSTOMIZE_DATA = "customizeData";
    public static final String CONFIG_ATTR_EXTRA = "extra";

    /**
     * Has no dot, so a file name needs DOT in between: "icon" + DOT + PNG_EXTENSION gives
     * "icon.png".
     */
    public static final String PNG_EXTENSION = "png";

    public static final String TIP_TITLE = "Resource Message";

    public static final String RESOURCE_TABLE = "ResourceTable.txt";

    /**
     * The leading slash lets it be appended to a directory path that has no trailing slash, for
     * example "/proj" + "/node_modules" gives "/proj/node_modules".
     */
    public static final String FD_NODE_MODULES_PATH = "/node_modules";
    public static final String PREFIX_RESOURCE_REF = "$";
    /**
     * A "?" prefix marks a theme reference, distinct from the "$" of resource references.
     */
    public static final String PREFIX_THEME_REF = "?";
    public static final String ATTR_TYPE = "type";

    // module.json5
    public static final String SRC_MAIN_MODULE_JSON5 = "/src/main/module.json5";

    // module.json
    public static final String SRC_MAIN_MODULE_JSON = "/src/main/module.json";

    /**
     * The leading slash means it joins directly onto a module root path, like the other SRC_ path
     * constants.
     */
    public static final String SRC_TEST_CONFIG_JSON = "/src/ohosTest/config.json";

    public static final String ENTRY_THEME = "entryTheme";

    public static final String ATTR_THEME = "theme";

    public static final String FD_MAIN = "main";
    public static final String ENTRY = "entry";

    /**
     * Matches the placeholder text that IntelliJ code completion inserts at the caret.
     */
    public static final String INTELLIJ_IDEA_RULEZZZ = "IntellijIdeaRulezzz";
    public static final String FILE = "file";
    /**
     * Equals FILE followed by COLON, written out as its own literal.
     */
    public static final String FILE_COLON = "file:";
    // Harmony OS Package
    public static final String MAIN_JS_PATH = "/main/js/";
    /**
     * Slashes at both ends let it sit between two path segments without adding separators.
     */
    public static final String OHOS_TEST_JS_PATH = "/ohosTest/js/";

    public static final String MAIN_ETS_PATH = "/main/ets/";
    public static final String PACKAGE_JSON = "package.json";
    public static final String DEPENDENCIES = "dependencies";
    public static final String DEV_DEPENDENCIES = "devDependencies";

    // Harmony OS Directory
    public static final String FD_OHOS_TEST = "ohosTest";
    public static final String FD_RES = "resources";
    public static final String CMAKELISTS_TXT = "CMakeLists.txt";
    public static final String BUILDPROFILE_JSON5 = "build-profile.json5";
    public static final String FD_APP_SCOPE = "AppScope";

    // Harmony OS Directory Path
    public static final String SRC_MAIN_CONFIG_JSON = "/src/main/config.json";
    /**
     * Like OHOS_TEST_JS_PATH, it has slashes at both ends.
     */
    public static final String FD_SRC_OHOS_TEST = "/src/ohosTest/";

    // Symbol
    public static final String SLASH = "/";
    public static final String DOT = ".";
    public static final String DOT_SLASH = "./";
    public static final String COLON = ":";

    /**
     * Unlike the SRC_MAIN_ paths, this has no leading slash, so it must be joined with SLASH.
     */
    public static final String MAIN_RESOURCES_PATH = "src/main/resources";

    public static final String MAIN_PAGES = "main_pages.json";

    public static final String FORM_CONFIG = "form_config.json";

    /**
     * Equals FD_BASE + SLASH + "profile".
     */
    public static final String BASE_PROFILE = "base/profile";

    // OHOS
    public static final String OHOS = "ohos";
    public static final String HARMONY_OS = "HarmonyOS";
    public static final String OPEN_HARMONY = "OpenHarmony";
    public static final String HOS = "hos";
    public static final String DEFAULT = "default";

    public static final String STAGE_MODE = "stageMode";
    public static final String FA_MODE = "faMode";
    public static final String DOT_ETS = ".ets";
    /**
     * The only int constant here. Compare it numerically, not as text.
     */
    public static final int SDK_VERSION_9 = 9;
    public static final String OH_PACKAGE_JSON5_FILE_NAME = "oh-package.json5";
    /**
     * No slash, unlike FD_OH_MODULES_PATH. Use this one as a bare directory name.
     */
    public static final String OH_MODULES = "oh_modules";

    public static final String FD_OH_MODULES_PATH = "/oh_modules";

    public static final String CODE_LINTER_FILE_NAME = "code-linter.json5";

    /**
     * Text forms of the booleans, for comparing string-valued settings without parsing.
     */
    public static final String FALSE_STRING = "false";
    public static final String TRUE_STRING = "true";

    /**
     * The private constructor prevents instances; members are accessed statically.
     */
    private HarmonyConstants() {
    }
}
