/*
 * String names for keys, folders and file extensions found in HarmonyOS profiles such as
 * app.json5, module.json5, config.json and syscap.json. Also holds the distro device names and the
 * network and start-window settings keys. Many values are duplicated under separate names, such as
 * SRC and FORMS_SRC, or DISTROFILTER and DISTRO_FILTER. These are independent literals, so a
 * change to one is not reflected in its twin. The private constructor blocks instantiation and
 * outside subclassing.
 */
package com.huawei.deveco.res.ohos.common;

/**
 * Harmony profile constants.
 *
 */
public class ProfileConstants {
    public static final String APP_JSON5 = "app.json5";
    public static final String MODULE_JSON5 = "module.json5";
    public static final String SYS_CAP_JSON = "syscap.json";
    public static final String FORMS = "forms";
    /**
     * Same value as FORMS_SRC.
     */
    public static final String SRC = "src";
    public static final String SHORTCUTS = "shortcuts";
    public static final String MODULE = "module";
    public static final String CONFIG = "config";
    public static final String MAIN_ELEMENT = "mainElement";
    public static final String NAME = "name";
    public static final String ICON = "icon";
    public static final String LABEL = "label";
    public static final String HML = "hml";
    public static final String JS = "js";
    public static final String ETS = "ets";
    public static final String TS = "ts";
    /**
     * SRC_ENTRANCE and SRC_ENTRY are different keys. A lookup by one never matches a profile that
     * uses the other.
     */
    public static final String SRC_ENTRANCE = "srcEntrance";
    public static final String SRC_ENTRY = "srcEntry";
    public static final String ABILITIES = "abilities";
    /**
     * Same value as CONFIG_BUNDLE_NAME.
     */
    public static final String BUNDLENAME = "bundleName";
    public static final String EXTENSIONABILITIES = "extensionAbilities";
    public static final String APIVERSION = "apiVersion";
    public static final String SCREENSHAPE = "screenShape";
    public static final String SCREENWINDOW = "screenWindow";
    public static final String DISTROFILTER = "distroFilter";
    public static final String PAGES = "pages";
    public static final String DESCRIPTION = "description";
    public static final String RESOURCE = "resource";
    public static final String REASON = "reason";
    public static final String UI_SYNTAX = "uiSyntax";
    public static final String INSTALLATION_FREE = "installationFree";
    /**
     * Includes the dot, unlike ETS; the same holds for HML_FILE_EXTENSION versus HML.
     */
    public static final String ETS_FILE_EXTENSION = ".ets";
    public static final String HML_FILE_EXTENSION = ".hml";
    public static final String FOLDER_MAIN = "main";
    /**
     * The trailing slash lets a page name be appended directly: "pages/" + "index" gives
     * "pages/index".
     */
    public static final String PAGES_FLAG = "pages/";
    /**
     * Spelled as it stands; its value is "profile".
     */
    public static final String FOLDER_PROFIE = "profile";
    public static final String JSONFILE_FLAG_SRC = "srcPages";
    public static final String JSONFILE_FLAG_FORMS = "formsPages";
    public static final int INT_FLAG = -1;
    /**
     * ETS_SEPARATOR and JS_SEPARATOR have a trailing slash but no leading one, so they match a
     * directory segment followed by its contents.
     */
    public static final String ETS_SEPARATOR = "ets/";
    public static final String JS_SEPARATOR = "js/";
    public static final String SYS_CAP_DEVICES = "devices";
    public static final String SYS_CAP_DEVICES_GENERAL = "general";
    public static final String SRC_LANGUAGE = "srcLanguage";
    /**
     * These paths are relative, with no leading slash; SRC_MAIN_JS_DIR equals SRC_MAIN + "/js".
     */
    public static final String SRC_MAIN_JS_DIR = "src/main/js";
    public static final String SRC_MAIN_ETS_DIR = "src/main/ets";
    public static final String MODULE_TYPE = "moduleType";
    public static final String FORMS_SRC = "src";
    /**
     * Lowercase "metadata" differs from CONFIG_ATTR_META_DATA's "metaData". JSON key matching is
     * case-sensitive, so the two are not interchangeable.
     */
    public static final String MODULE_EXT_META_DATA = "metadata";
    public static final String EXT_TYPE = "type";
    public static final String SUPERVISUAL = "supervisual";
    public static final String SRC_MAIN_SUPERVISUAL_DIR = "src/main/supervisual";
    public static final String VISUAL = "visual";
    /**
     * Carries the dot, while VISUAL does not.
     */
    public static final String VISUAL_EXTENSION = ".visual";
    public static final String SRC_MAIN = "src/main";
    public static final String CONFIG_ATTR_SKILLS = "skills";
    public static final String CONFIG_ATTR_ACTIONS = "actions";
    public static final String CONFIG_ATTR_ENTITIES = "entities";
    public static final String FORM = "form";
    public static final String MODULE_NAME = "moduleName";
    /**
     * Same value as MODULE and CONFIG_ATTR_MODULE. MODULE_JSON5 is this name plus ".json5".
     */
    public static final String MODULE_FILE_NAME = "module";
    public static final String APP_FILE_NAME = "app";
    public static final String ATTR_DISTRO = "distro";
    public static final String APP = "app";
    public static final String DEVICE_CONFIG = "deviceConfig";
    public static final String CONFIG_ATTR_MODULE = "module";
    public static final String CONFIG_BUNDLE_NAME = "bundleName";
    public static final String CONFIG_ATTR_PACKAGE = "package";
    /**
     * Singular "deviceType" and plural "deviceTypes" are distinct keys.
     */
    public static final String CONFIG_DEVICE_TYPE = "deviceType";
    public static final String CONFIG_DEVICE_TYPES = "deviceTypes";
    public static final String DISTRO_FILTER = "distroFilter";
    public static final String CONFIG_ATTR_META_DATA = "metaData";
    public static final String CONFIG_ATTR_CUSTOMIZE_DATA = "customizeData";
    public static final String CONFIG_ATTR_EXTRA = "extra";
    // distro
    public static final String ATTR_TV = "tv";
    public static final String ATTR_WEARABLE = "wearable";
    public static final String ATTR_PHONE = "phone";
    public static final String ATTR_TABLET = "tablet";
    public static final String ATTR_CAR = "car";
    public static final String ATTR_DEFAULT = "default";

    // app
    public static final String ATTR_SUPPORBACKUP = "supportBackup";

    // network
    public static final String ATTR_NETWORK = "network";
    /**
     * The value is "cleartextTraffic", whatever the constant name suggests.
     */
    public static final String ATTR_USERCLEARTEXT = "cleartextTraffic";
    public static final String ATTR_SECURITYCONFIG = "securityConfig";
    public static final String ATTR_DOMAINSETTINGS = "domainSettings";
    /**
     * Spelled as it stands; its value is "cleartextPermitted".
     */
    public static final String ATTR_CLIEARTEXTPERMITTED = "cleartextPermitted";

    // starting window
    public static final String START_WINDOW_ICON = "startWindowIcon";
    public static final String START_WINDOW_BACK_GROUND = "startWindowBackground";

    /**
     * Private, so this class is never instantiated.
     */
    private ProfileConstants() {
    }
}
