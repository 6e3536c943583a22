/*
 * Holds literal constants for the hos template code: parameter and attribute key names, default
 * values, file suffixes, path segments and a few API version numbers. Every member is a public
 * static final literal, nothing is computed, so each is a compile-time constant usable in switch
 * cases.
 */
package com.huawei.deveco.projectmgmt.hos.template.utils;

/**
 * Hos template constants
 */
public class HosTemplateConstant {
    /**
     * The unique id for hos page template provider
     */
    public static final String HOS_TEMPLATE_PROVIDER_ID = "hos";
    /**
     * Plugin id
     */
    public static final String PLUGIN_ID = "com.huawei.harmony";
    /**
     * ********************General architecture constants********************
     */
    public static final String GLOBAL_PARAMETER_NAME = "global";
    /**
     * Key names for a parameter entry's id, value and type fields, each a plain lowercase word.
     */
    public static final String PARAMETER_ID = "id";
    public static final String PARAMETER_VALUE = "value";
    public static final String PARAMETER_TYPE = "type";
    public static final String BOOLEAN_TYPE = "boolean";
    public static final String INTEGER_TYPE = "integer";
    /**
     * Use system standard SDK
     */
    public static final String IS_SUPPORT_SYSTEM_STANDARD = "isSupportSystemStandard";
    public static final String JAVA_VERSION = "javaVersion";
    /**
     * harmony sign config help url
     */
    public static final String SIGN_CONFIG_HELP_URL = "signConfigHelpUrl";
    /**
     * maven configurations
     */
    public static final String CONFIG_MAVEN_URL1 = "configMavenUrl1";
    /**
     * The three Maven URL keys differ only in their trailing digit, 1 to 3.
     */
    public static final String CONFIG_MAVEN_URL2 = "configMavenUrl2";
    public static final String CONFIG_MAVEN_URL3 = "configMavenUrl3";
    /**
     * app hap version
     */
    public static final String CONFIG_HAP_VERSION = "configHapVersion";
    /**
     * decctest hap version
     */
    public static final String CONFIG_DECCTEST_VERSION = "configDecctestVersion";
    /**
     * ohos test version
     */
    public static final String OHOS_TEST_VERSION = "ohosTestVersion";
    public static final String HW_SDK_DIR = "hwSdkDir";
    public static final String LAYOUT_NAME = "layoutName";
    /**
     * Unlike the camelCase keys around it, this value uses an underscore: "ability_main".
     */
    public static final String ABILITY_MAIN = "ability_main";
    public static final String IS_LITE_TEMPLATE = "isLiteTemplate";
    public static final String VENDER = "vender";
    /**
     * The default value "example", kept beside the VENDER key it is named after.
     */
    public static final String DEFAULT_VENDER = "example";
    public static final String IS_CUSTOM_MYAPPLICATION_TEMPLATE = "isCustomMyApplicationTemplate";
    public static final String NEW_ABILITY_FLAG = "newAbilityFlag";
    public static final String COMPONENT_NAME = "componentName";
    /**
     * DEFAULT_COMPONENT_NAME and COMPONENT_NAME_DEFAULT further down both hold "default", so
     * either gives equal strings.
     */
    public static final String DEFAULT_COMPONENT_NAME = "default";
    public static final String DESIGN_WIDTH = "designWidth";
    public static final String WEARABLE = "wearable";
    /**
     * The suffix carries its own leading dot, so appending needs no separator: "demo" +
     * ATOMIC_SERVICE_SUFFIX gives "demo.hmservice".
     */
    public static final String ATOMIC_SERVICE_SUFFIX = ".hmservice";
    /**
     * Design widths are strings, not ints, so any arithmetic on "454" or "720" needs parsing
     * first.
     */
    public static final String WEARABLE_DESIGN_WIDTH = "454";
    public static final String REGULAR_DESIGN_WIDTH = "720";
    /**
     * Whether to create feature entries
     */
    public static final String ENTRIES_FOR_FEATURE = "entryModules";
    /**
     * A display text with a space and two plus signs, not a key-style name like those around it.
     */
    public static final String NATIVE_TEMPLATE_NAME = "Native C++";
    public static final String ENABLE_NATIVE = "enableNative";
    /**
     * PROJECT_TYPE_LEGACY_OH starts with the text of PROJECT_TYPE_LEGACY, so a
     * startsWith("legacy") test matches both "legacy" and "legacy_oh".
     */
    public static final String PROJECT_TYPE_LEGACY = "legacy";
    public static final String PROJECT_TYPE_LEGACY_OH = "legacy_oh";
    public static final String PROJECT_TYPE_OHOS = "ohos";
    public static final String SUFFIX_JAVA_FILE = ".java";

    /**
     * The DTO_ prefix is only in the constant names; the values are bare keys, e.g. DTO_CUR_SDK is
     * just "curSdk".
     */
    public static final String DTO_PROJECT_TYPE = "projectType";
    public static final String DTO_WIDGET_PACKAGE_NAME = "widgetPackageName";
    public static final String DTO_SELECT_ABILITY_NAME = "selectAbilityName";
    public static final String DTO_IS_CREATED_WIDGET = "isCreatedWidget";
    public static final String DTO_JS_COMPONENT_NAME = "jsComponentName";

    /**
     * DOT is a single period; SUFFIX_JAVA_FILE, XML_SUFFIX and ATOMIC_SERVICE_SUFFIX already
     * include their leading dot.
     */
    public static final String DOT = ".";
    public static final String COMPONENT_NAME_DEFAULT = "default";
    public static final String JS_COMPONENT = "JS Component";

    public static final String CREATE_DEFAULT_SERVICE_WIDGET = "createDefaultServiceWidget";
    public static final String DTO_CUR_SDK = "curSdk";
    public static final String DTO_UPDATE_SDK = "updateSdk";

    /**
     * supper visual sdk version min require
     */
    public static final int SUPER_VISUAL_WIDGET_MIN_API_VERSION = 7;
    /**
     * compile sdk version bad
     */
    public static final int BAD_COMPILE_SDK_VERSION = 0;
    /**
     * api version 5
     */
    public static final int API_VERSION_5 = 5;
    /**
     * key of module path
     */
    public static final String KEY_MODULE_PATH = "modulePath";
    /**
     * key of multi device voice ability defaultResource
     */
    public static final String KEY_DEFAULT_RESOURCE = "defaultResource";
    /**
     * cmd line event multiplier
     */
    public static final String EVENT_CREATE_MULTIPLIER = "createMultiplier";
    /**
     * cmd line event createVoiceAbilitiesConfigFile
     */
    public static final String EVENT_CREATE_VOICE_ABILITIES_CONFIG_FILE = "createVoiceAbilitiesConfigFile";

    /**
     * constants of config file path
     */
    public static final String SUPER_VISUAL_DIR = "supervisual";
    /**
     * Path segments hold no separators; joining resources, base and layout with "/" gives
     * "resources/base/layout".
     */
    public static final String RESOURCES_PATH = "resources";
    public static final String XML_SUFFIX = ".xml";
    public static final String BASE_PATH = "base";
    public static final String LAYOUT_PATH = "layout";

    public static final String MODULE_PACKAGE_NAME = "modulePackageName";
    /**
     * constants of module json file
     */
    public static final String ATTR_ABILITIES = "abilities";
    /**
     * Keys are case-sensitive in JSON objects, so "metaData" does not match "metadata".
     */
    public static final String ATTR_MODULE = "module";
    public static final String ATTR_JS = "js";
    public static final String ATTR_META_DATA = "metaData";
    public static final String ATTR_REQ_PERMISSIONS = "reqPermissions";
    public static final String ATTR_REQ_CAPABILITIES = "reqCapabilities";
    public static final String ATTR_DEVICE_CONFIG = "deviceConfig";
    public static final String DEF_PERMISSIONS_KEY = "defPermissions";

}
