/*
 * Holds shared string constants for the ArkUI tooling and has no behavior. The constants cover
 * folder and file names, file extensions, and attribute keys read from config.json and
 * module.json5, such as modules, abilities, forms, pages and the various permission fields. The
 * rest are relative path prefixes, the package file and folder names, and one regex for page JSON
 * files.
 */
package com.huawei.ace.constants;

/**
 * ArkUI json 相关插件涉及到常量定义
 */
public class AceJsonConstants {
    public static final String SDK_FOLDER = "form/action";

    public static final String JSON_FILE_PATH_REGEX =
        "^(?<path>(?:[^?*|<>\"]+/)+src/main/js/)(?:[^?*|<>\"]+)pages/.*/(?<filename>(?<name>[^?*|<>:\"]+)\\.(?<ext>json))";

    public static final String FORM_SCHEMA = "form-schema";

    public static final String FORM_SCHEMA_NAME = "form-schema.json";

    public static final String FOLDER_MAIN = "main";

    public static final String FOLDER_SRC = "src";

    public static final String CARD_ATTR_MODULE = "module";

    public static final String CARD_ATTR_JS = "js";

    public static final String CARD_ATTR_NAME = "name";

    public static final String CARD_ATTR_ABILITIES = "abilities";

    public static final String CARD_ATTR_FORMS = "forms";

    public static final String CARD_ATTR_JS_COMPONENT_NAME = "jsComponentName";

    public static final String CARD_ATTR_PAGES = "pages";

    public static final String HML_FILE_EXTENSION = ".hml";

    public static final String CSS_FILE_EXTENSION = ".css";

    public static final String ACE_CONSTANT_SLASH = "/";

    public static final String ACE_CONFIG_JSON = "config.json";

    public static final String FOLDER_ETS = "ets";

    public static final String ETS_FILE_EXTENSION = ".ets";

    public static final String ABILITIES_ATTR_SRC_PATH = "srcPath";

    public static final String MODULE_JSON5 = "module.json5";

    public static final String ABILITIES_ATTR_PERMISSIONS = "permissions";

    public static final String MODULE_REQ_PERMISSIONS = "reqPermissions";

    public static final String MODULE_COMMON_EVENTS = "commonEvents";

    public static final String MODULE_REQUEST_PERMISSIONS = "requestPermissions";

    public static final String ABILITIES_WRITE_PERMISSION_PERMISSIONS = "writePermission";

    public static final String ABILITIES_READ_PERMISSION_PERMISSIONS = "readPermission";


    public static final String COMMON_EVENTS_PERMISSION_PERMISSIONS = "permission";

    public static final String MODULE_EXTENSION_ABILITIES = "extensionAbilities";

    /**
     * These prefixes mark relative paths: "./" for the current directory and "../" for the parent.
     */
    public static final String CURRENT_DIR_PATH = "./";

    public static final String PARENT_DIR_PATH = "../";

    public static final String OH_PACKAGE_JSON5_FILE_NAME = "oh-package.json5";

    public static final String OH_MODULES = "oh_modules";

}
