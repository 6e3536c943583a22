package com.huawei.deveco.res.common;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The HarmonyConstants type provides some  static values
 */
public final class HarmonyConstants {
    /**
     * name of the class corresponding to the relative resource table
     */
    public static final String R_CLASS_NAME = "ResourceTable";

    /**
     * Used to signify a new ID should be generated in a @+id resource
     */
    public static final String NEW_ID_PREFIX = "$+id:";

    /**
     * Same value as CONFIG_ATTR_NAME; either matches the "name" attribute.
     */
    public static final String ATTR_NAME = "name";

    public static final String ATTR_VALUE = "value";

    /**
     * Prefix used to specify a resource
     */
    public static final String REFERENCE_PREFIX = "$";

    /**
     * Prefix used to specify a system resource
     */
    public static final String SYSTEM_REFERENCE_PREFIX = "$ohos:";

    /**
     * Sits between the resource type and name, e.g. "$layout:main" is REFERENCE_PREFIX, type
     * "layout", this separator, then name "main".
     */
    public static final String RESOURCE_SEPARATOR = ":";

    public static final String D_QUOTE = "\"";

    public static final String RESOURCE_CONNECTOR = "_";

    public static final String DOT_XML = ".xml";

    public static final String DOT_JSON = ".json";

    public static final String FD_SOURCES = "src";

    public static final String FD_MAIN = "main";

    public static final String FD_OHOS_TEST = "ohosTest";

    public static final String FD_RES = "resources";

    public static final String FD_BASE = "base";

    /**
     * CONFIG_JSON and the CONFIG_ATTR_* keys below name a module's config file and entries inside
     * it; matching is by exact, case-sensitive string.
     */
    public static final String CONFIG_JSON = "config.json";

    public static final String CONFIG_ATTR_MODULE = "module";

    public static final String CONFIG_ATTR_PACKAGE = "package";

    public static final String CONFIG_ATTR_MAIN_ABILITY = "mainAbility";

    public static final String ATTR_MODULE_NAME = "moduleName";

    public static final String ATTR_MODULE_TYPE = "moduleType";

    public static final String ATTR_MODULE_INSTALLATION_FREE = "installationFree";

    public static final String ATTR_MODULE_ENTITIES = "entities";

    public static final String CONFIG_DEVICE_TYPE = "deviceType";

    /**
     * Same value as CONFIG_ATTR_REQPERMISSIONS.
     */
    public static final String CONFIG_REQ_PERMMISSIONS = "reqPermissions";

    public static final String CONFIG_BUNDLE_NAME = "bundleName";

    public static final String CONFIG_ATTR_NAME = "name";

    public static final String CONFIG_ATTR_ABILITIES = "abilities";

    public static final String CONFIG_ATTR_PERMISSIONS = "permissions";

    public static final String CONFIG_ATTR_PERMISSION = "permission";

    public static final String CONFIG_ATTR_READPERMISSION = "readPermission";

    public static final String CONFIG_ATTR_WRITEPERMISSION = "writePermission";

    public static final String CONFIG_ATTR_REQPERMISSIONS = "reqPermissions";

    public static final String CONFIG_ATTR_SRCPATH = "srcPath";

    public static final String CONFIG_ATTR_SRCLANGUAGE = "srcLanguage";

    public static final String CONFIG_ATTR_VISIBLE = "visible";

    public static final String CONFIG_ATTR_ABILITY = "ability";

    public static final String CONFIG_ATTR_TARGET_ABILITY = "targetAbility";

    public static final String CONFIG_ATTR_USED_SCENE = "usedScene";

    public static final String CONFIG_ATTR_JS = "js";

    public static final String CONFIG_ATTR_PAGE = "pages";

    public static final String  CONFIG_ATTR_INTENTS = "intents";

    public static final String  CONFIG_ATTR_TARGET_CLASS= "targetClass";

    public static final String  CONFIG_ATTR_TARGET_BUNDLE = "targetBundle";

    public static final String  CONFIG_ATTR_SHORTCUTS = "shortcuts";

    public static final String CONFIG_ATTR_SKILLS = "skills";

    public static final String CONFIG_ATTR_ENTITIES = "entities";

    public static final String CONFIG_ATTR_ACTIONS = "actions";

    public static final String CONFIG_ATTR_EVENTS = "events";

    public static final String CONFIG_ATTR_COMMON_EVENTS = "commonEvents";

    public static final String FD_JS = "js";

    public static final String SUPER_VISUAL = "supervisual";

    public static final String CONFIG_ATTR_DEF_PERMISSIONS = "defPermissions";

    public static final String CONFIG_ATTR_DEF_PERMISSIONS_GROUPS = "defPermissionGroups";

    public static final String CONFIG_ATTR_META_DATA = "metaData";

    public static final String CONFIG_ATTR_PARAMETERS = "parameters";

    public static final String CONFIG_ATTR_RESULTS = "results";

    public static final String CONFIG_ATTR_CUSTOMIZE_DATA = "customizeData";

    public static final String CONFIG_ATTR_EXTRA = "extra";

    /**
     * Plain int, unlike the string constants around it.
     */
    public static final int ENOUGH_CAPACITY = 100;

    public static final String HARMONY_URI = "http://schemas.huawei.com/res/ohos";

    public static final String URI_PREFIX = "http://schemas.huawei.com/apk/res/";

    public static final String FD_JAVA = "java";

    /**
     * Top of XML tag for a resource file
     */
    public static final String TAG_RESOURCE = "resource";

    public static final String TAG_COMPONENT = "component";

    /**
     * Name of the directory containing the attrs.xml file from a build directory
     */
    public static final String OS_PLATFORM_BUILD_TOOLS = "build-tools";

    /**
     * public attributes declaration XML file name
     */
    public static final String FN_ATTRS_XML = "attrs.xml";

    /**
     * Relative path to the attribute descriptions file for public resources, relative to an Slice Support
     * directory
     */
    public static final String OS_PLATFORM_ATTRS_XML = OS_PLATFORM_BUILD_TOOLS + File.separator + FN_ATTRS_XML;

    /**
     * Full name of the class containing the action table
     */
    public static final String SYSTEM_ACTIONS_CONSTANT_NAME = "ohos.utils.IntentConstants";

    /**
     * Full name of the class containing the event table
     */
    public static final String SYSTEM_EVENTS_TABLE_NAME = "ohos.event.commonevent.CommonEventSupport";

    /**
     * Full name of the class containing the permission table
     */
    public static final String SYSTEM_PERMISSION_TABLE_NAME = "ohos.security.SystemPermission";

    /**
     * Fully-qualified class name of an Ability UI widget
     */
    public static final String HARMONY_COMPONENT_CLASS = "ohos.agp.components.Component";

    public static final String APP = "app";

    /**
     * deviceConfig form ability config json.
     */
    public static final String DEVICE_CONFIG = "deviceConfig";

    /**
     * Fully qualified name under HARMONY_PACKAGE_PREFIX, inside the first package listed in
     * HARMONY_COMPONENT_PACKAGES.
     */
    public static final String HARMONY_COMPONENT_CONTAINER_CLASS = "ohos.agp.components.ComponentContainer";

    /**
     * Prefix of package of the Harmony Component
     */
    public static final String HARMONY_PACKAGE = "ohos.";

    /**
     * Prefix for Ability UI widget package names
     */
    public static final String HARMONY_PACKAGE_PREFIX = "ohos.agp.";

    /**
     * Possible sub packages of ohos.agp.* where widgets are to be found; this is
     * an approximation, there could be additional ones not listed here, as well
     * as widgets coming from other packages entirely
     */
    public static final List<String> HARMONY_COMPONENT_PACKAGES = Collections.unmodifiableList(
            Arrays.asList("ohos.agp.components", "ohos.agp.components.surfaceprovider",
            "ohos.agp.components.webengine"));

    /**
     * Fully qualified name of the Harmony Package
     */
    public static final String SYSTEM_RESOURCE_PACKAGE = "ohos";

    /**
     * A namespace separate from NS_RESOURCES and HARMONY_URI.
     */
    public static final String TOOLS_URI = "http://schemas.huawei.com/tools";

    /**
     * Same string as HARMONY_URI, so either constant matches the same namespace.
     */
    public static final String NS_RESOURCES = "http://schemas.huawei.com/res/ohos";

    /**
     * prefix used to resolve absolute attribute names
     */
    public static final String HARMONY_NS_NAME = "ohos";

    /**
     * prefix used to resolve absolute attribute names
     */
    public static final String HARMONY_NS_NAME_PREFIX = HARMONY_NS_NAME + ":";

    /**
     * prefix used to resolve absolute attribute names
     */
    public static final int HARMONY_NS_NAME_PREFIX_LEN = HARMONY_NS_NAME_PREFIX.length();

    /**
     * Prefix for resources that points to other resources
     */
    public static final String PREFIX_RESOURCE_REF = "$";

    /**
     * Prefix for theme resources
     */
    public static final String PREFIX_THEME_REF = "?";

    /**
     * Names matched against XML tags and attributes; comparison is exact, so case or spelling
     * changes stop matches.
     */
    public static final String ATTR_TYPE = "type";
    public static final String ATTR_REQUIRED = "required";
    public static final String TAG_ENUM = "enum";
    public static final String TAG_BIT = "bit";
    public static final String TAG_ATTR = "attr";
    public static final String TAG_EAT_COMMENT = "eat-comment";

    /**
     * Boolean values as literal attribute text, compared as strings.
     */
    public static final String VALUE_TRUE = "true";
    public static final String VALUE_FALSE = "false";
    /**
     * Prefix to an @id/ resource URL
     */
    public static final String ID_PREFIX = "$id:";
    /**
     * SDK dip unit
     */
    public static final String UNIT_DIP = "dip";
    /**
     * SDK px unit
     */
    public static final String UNIT_PX = "px";

    /**
     * XML tag in layout files
     */
    public static final String VIEW_TAG = "view";
    /**
     * Attribute name in XML files
     */
    public static final String ATTR_ID = "id";
    /**
     * Attribute name in XML files
     */
    public static final String ATTR_LAYOUT = "layout";
    /**
     * Equals REFERENCE_PREFIX + TAG_LAYOUT + RESOURCE_SEPARATOR; a value such as "$layout:main"
     * starts with it.
     */
    public static final String LAYOUT_RESOURCE_PREFIX = "$layout:";
    public static final String TAG_LAYOUT = "layout";
    public static final String TAG_INCLUDE = "include";
    /**
     * XML tag in layout files under data
     */
    public static final String TAG_DATA = "binddata";
    /**
     * XML tag in layout files under data
     */
    public static final String TAG_VARIABLE = "variable";
    public static final String TAG_IMPORT = "import";
    public static final String VALUE_WRAP_CONTENT = "wrap_content";
    public static final String VALUE_MATCH_PARENT = "match_parent";
    /**
     * Starts with REFERENCE_PREFIX, so a test on "$" alone also accepts it; check for it first
     * where it needs separate handling.
     */
    public static final String NULL_RESOURCE = "$null";
    public static final String UNIT_FP = "fp";
    public static final String UNIT_VP = "vp";
    public static final String UNIT_NONE = "none";
    /**
     * Built from FD_SOURCES, FD_MAIN and CONFIG_JSON with forward slashes and a leading "/", so it
     * fits after a module root path without a trailing slash.
     */
    public static final String SRC_MAIN_CONFIG_JSON = "/src/main/config.json";

    /**
     * Same shape as SRC_MAIN_CONFIG_JSON, with FD_OHOS_TEST in place of FD_MAIN.
     */
    public static final String SRC_TEST_CONFIG_JSON = "/src/ohosTest/config.json";
    /**
     * Id for theme
     */
    public static final String ENTRY_THEME = "entryTheme";

    /**
     * Attribute name in XML files
     */
    public static final String ATTR_CLASS = "class";
    /**
     * Both binding prefixes begin with "$", the same as REFERENCE_PREFIX; test for these longer
     * prefixes before treating a value as a plain resource reference.
     */
    public static final String PREFIX_BINDING_EXPR = "${";
    public static final String PREFIX_TWOWAY_BINDING_EXPR = "$={";
    /**
     * Ends with a dot, so it prefixes qualified names such as "java.lang.String" without matching
     * a package like "java.language".
     */
    public static final String JAVA_LANG = "java.lang.";
    /**
     * Unmodifiable: add or remove throws UnsupportedOperationException.
     */
    public static final List<String> TAGS_DATA_BINDING = Collections.unmodifiableList(Arrays.asList(TAG_DATA,
            TAG_IMPORT, TAG_VARIABLE));
    /**
     * Uses CONFIG_ATTR_NAME, whose value equals ATTR_NAME.
     */
    public static final List<String> ATTRS_DATA_BINDING = Collections.unmodifiableList(Arrays.asList(CONFIG_ATTR_NAME,
            ATTR_TYPE, ATTR_CLASS));

    /**
     * Fully qualified names, suitable for class lookup by qualified name.
     */
    public static final String CLASS_ABILITY_SLICE = "ohos.aafwk.ability.AbilitySlice";

    public static final String CLASS_ABILITY = "ohos.aafwk.ability.Ability";
    public static final String CLASS_ABILITY_PACKAGE = "ohos.aafwk.ability.AbilityPackage";
    public static final String CLASS_CONTENT_INTENT = "ohos.aafwk.content.Intent";
    /**
     * * extension of preview png file
     */
    public static final String PNG_EXTENSION = "png";
    /**
     * Same layout as LAYOUT_RESOURCE_PREFIX: "$", a type, then ":".
     */
    public static final String GRAPHIC_RESOURCE_REFERENCE = "$graphic:";
    public static final String SID = "10008";
    public static final String ATTR_DEFAULT = "default";
    public static final String ATTR_PROCESS = "process";
    public static final String ATTR_DISTRO = "distro";
    public static final String ATTR_INSTALLATION_FREE = "installationFree";
    public static final String ATTR_FORMS = "forms";
    public static final String ATTR_IS_DEFAULT = "isDefault";
    public static final String ATTR_DEFAULT_DIMENSION = "defaultDimension";

    /**
     * Attribute name in XML files
     */
    public static final String ATTR_THEME = "theme";

    /**
     * main js path
     */
    public static final String MAIN_JS_PATH = "/main/js/";

    /**
     * ohosTest js path
     */
    public static final String OHOS_TEST_JS_PATH = "/ohosTest/js/";

    /**
     * Leading and trailing "/" as in MAIN_JS_PATH, so it matches a whole path segment only in
     * forward-slash paths.
     */
    public static final String MAIN_ETS_PATH= "/main/ets/";

    public static final String ATTR_MODE = "mode";
    public static final String ATTR_SYNTAX = "syntax";

    public static final String FD_ETS = "ets";
    public static final String DEPRECATED = "deprecated";
    public static final String DESCRIPTION = "desc";
    public static final String ENTRY = "entry";
    public static final String FEATURE = "feature";
    public static final String DISTRO_FILTER = "distroFilter";
    public static final String PACKAGE_JSON = "package.json";

    /**
     * Leading dot included, e.g. "com.example.app" becomes "com.example.app.test".
     */
    public static final String OHOS_TEST_TABLE_PACKAGE_SUFFIX = ".test";

    /**
     * A boxed Character holding the same slash as PATH_STRING; == between two Character objects
     * compares identity, so compare with equals or unbox it.
     */
    public static final Character PATH_CHAR = '/';
    public static final String PATH_STRING = "/";

    /**
     * Private so no instance can be created; the class is only a holder for constants.
     */
    private HarmonyConstants() {
        // This is a static-only class
    }
}
