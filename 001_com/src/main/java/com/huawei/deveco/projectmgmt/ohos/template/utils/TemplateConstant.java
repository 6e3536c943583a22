/*
 * Gathers shared constants for template handling in one place: mostly camelCase strings, plus some
 * file names, separators, path words, API version numbers and one boolean. Each field is public
 * static final with a constant initialiser, so javac copies its value into every class that reads
 * it, and after a value changes those classes must be recompiled or they keep the old one. Several
 * fields hold equal strings, and code that compares values cannot tell them apart.
 */
package com.huawei.deveco.projectmgmt.ohos.template.utils;

/**
 * Constants used by the templates.
 *
 */
public class TemplateConstant {
    /**
     * These two are different values, the dotted PLUGIN_ID and the single word in
     * OHOS_TEMPLATE_PROVIDER_ID. Both are Strings, so the compiler would not catch a swap.
     */
    public static final String PLUGIN_ID = "com.huawei.ohos";
    public static final String OHOS_TEMPLATE_PROVIDER_ID = "ohos";
    /**
     * Same value as DTO_ID. DESCRIPTION, CATEGORY, TEMPLATE_ICON and TEMPLATE_PREVIEW_IMAGE
     * likewise match their DTO_ twins, and changing one of a pair leaves the other unchanged.
     */
    public static final String ID = "id";
    public static final String DISPLAY_NAME = "displayName";
    public static final String DESCRIPTION = "description";
    public static final String CATEGORY = "category";
    public static final String FUNCTION_TYPE = "functionType";
    /**
     * SUPPORT_SYSTEM, SUPPORT_OS and SUPPORT_HOS further down are three different strings, so they
     * are not interchangeable.
     */
    public static final String SUPPORT_SYSTEM = "supportSystem";
    public static final String SUPPORT_OS = "supportOS";
    public static final String PACKAGE_NAME = "packageName";
    public static final String BASE_PACKAGE = "basePackage";
    public static final String PACKAGE = "package";
    public static final String PERMISSIONS_EXISTS = "permissionsExists";
    public static final String IS_MULTI_MODULE = "isMultiModule";
    public static final String GLOBALS_FILE = "globalsFile";
    public static final String RECIPE_FILE = "recipeFile";
    public static final String TEMPLATE_ICON = "templateIcon";
    public static final String TEMPLATE_PREVIEW_IMAGE = "templatePreviewImage";
    /**
     * The min and max pairs follow one pattern, plain and addOn-prefixed. The ints MIN_API_VERSION
     * and LATEST_API_VERSION below are separate numbers, not these strings.
     */
    public static final String DTO_MIN_COMPILE_SDK = "minCompileSdk";
    public static final String DTO_MAX_COMPILE_SDK = "maxCompileSdk";
    public static final String DTO_ADD_ON_MIN_COMPILE_SDK = "addOnMinCompileSdk";
    public static final String DTO_ADD_ON_MAX_COMPILE_SDK = "addOnMaxCompileSdk";
    public static final String DEVELOPMENT_MODE = "developmentMode";
    public static final String TRADITIONAL_CODE = "traditionalCode";
    public static final String SUPER_VISUAL = "superVisual";
    public static final String DTO_API_TYPE = "apiType";
    public static final String DTO_ADD_ON_API_TYPE = "addOnApiType";
    public static final String DTO_PROVIDER_INFO = "providerInfo";
    public static final String DTO_FA_MODE = "faMode";
    public static final String DTO_STAGE_MODE = "stageMode";
    public static final String DTO_LATEST_SDK = "latestSdk";
    public static final String DTO_IS_ADDON = "isAddOn";
    public static final String DTO_ADDON_NAME = "addOnName";
    public static final String DTO_DEFAULT_PROJECT_NAME = "defaultProjectName";
    public static final String DTO_DEFAULT_BUNDLE_NAME = "defaultBundleName";
    public static final String DTO_DEFAULT_PROJECT_LOCATION = "defaultProjectLocation";
    public static final String DTO_TEMPLATE = "template";
    public static final String DTO_TEMPLATE_DATA = "templateData";
    public static final String DTO_TEMPLATE_PROVIDER_ID = "templateProviderId";
    public static final String DTO_ID = "id";
    public static final String DTO_DESCRIPTION = "description";
    public static final String DTO_TEMPLATE_ICON = "templateIcon";
    public static final String DTO_ADD_ON_TEMPLATE_ICON = "addOnTemplateIcon";
    public static final String DTO_TEMPLATE_PREVIEW_IMAGE = "templatePreviewImage";
    public static final String DTO_CATEGORY = "category";
    /**
     * Only 4, 5, 7, 8 and 9 are named; no constant exists for 6.
     */
    public static final int API_VERSION_4 = 4;
    public static final int API_VERSION_5 = 5;
    public static final int API_VERSION_7 = 7;
    public static final int API_VERSION_8 = 8;
    public static final int API_VERSION_9 = 9;
    /**
     * These are aliases rather than literals. MIN_API_VERSION is 8, and LATEST_API_VERSION and
     * ADD_ON_LATEST_API_VERSION are 9, so editing API_VERSION_8 or API_VERSION_9 moves every alias
     * built on it.
     */
    public static final int MIN_API_VERSION = API_VERSION_8;
    public static final int LATEST_API_VERSION = API_VERSION_9;
    public static final int ADD_ON_LATEST_API_VERSION = API_VERSION_9;
    /**
     * Page package needs 8, while shared page and stage mode need 9; all three follow the
     * API_VERSION_ fields they reference.
     */
    public static final int NEW_PAGE_PACKAGE_MIN_COMPILE_SDK = API_VERSION_8;
    public static final int NEW_PAGE_SHARED_MIN_COMPILE_SDK = API_VERSION_9;
    public static final int STAGE_MODE_MIN_COMPILE_SDK = API_VERSION_9;
    /**
     * The field name is singular but its value is the plural existPackageNames, and code matching
     * text must use the value.
     */
    public static final String DTO_EXIST_PACKAGE_NAME = "existPackageNames";
    public static final String DTO_OS_TYPE = "osType";
    public static final String PROJECT_INFO = "projectInfo";
    public static final String MODULE_INFO = "moduleInfo";
    public static final String DTO_NAME = "name";
    public static final String DTO_TYPE = "type";
    public static final String DTO_PATH = "path";
    public static final String DTO_COMPILE_SDK = "compileSdk";
    public static final String DTO_MODULES = "modules";
    /**
     * Holds the literal default itself, unlike DTO_DEFAULT_PROJECT_NAME, whose value is the
     * camelCase word defaultProjectName.
     */
    public static final String DEFAULT_PROJECT_NAME = "MyApplication";
    public static final String SHOULD_CREATE_OHOS_TEST = "createOhosTest";
    /**
     * Kept as one-character Strings rather than chars, like LEFT_BRACKET and RIGHT_BRACKET below,
     * so they can be passed where a String is expected.
     */
    public static final String COMMA = ",";
    public static final String IS_LAUNCHER_ABILITY_KEY = "isLauncherAbility";
    public static final String DEFAULT_CREATE_ABILITY_TEMPLATE_NAME = "Empty Ability";
    public static final String NATIVE_TEMPLATE_NAME = "Native C++";
    public static final String ABILITY_TYPE = "abilityType";
    public static final String DTO_UI_SYNTAX = "uiSyntax";
    public static final String DTO_SHOW_IN_SERVICE_CENTER = "showInServiceCenter";
    /**
     * Equal to Category.WIDGET.value(); both are widget.
     */
    public static final String DTO_DEFAULT_WIDGET_NAME = "widget";
    public static final String DTO_DEVICE_TYPE = "deviceType";
    public static final String DTO_ABILITIES = "abilities";
    public static final String DTO_JS_COMPONENTS = "jsComponents";
    public static final String DTO_ETS_COMPONENTS = "etsComponents";
    public static final String DTO_FORMS = "forms";
    /**
     * Same text as COMMAND_SRC further down.
     */
    public static final String SRC_PATH = "src";
    public static final String MAIN_PATH = "main";
    public static final String JS_PATH = "js";
    public static final String PAGES_PATH = "pages";
    public static final String BUILD_PATH = "build";
    public static final String TEST_PATH = "test";
    public static final String OHOS_TEST_PATH = "ohosTest";
    public static final String MODULE_TYPE = "moduleType";
    /**
     * Four module type words. MODULE_TYPE_SHARED equals Category.SHARED.value(), and
     * MODULE_TYPE_ENTRY equals DEFAULT_MODULE_NAME and DEFAULT_MODULE_TYPE, all three being entry.
     */
    public static final String MODULE_TYPE_HAR = "har";
    public static final String MODULE_TYPE_ENTRY = "entry";
    public static final String MODULE_TYPE_FEATURE = "feature";
    public static final String MODULE_TYPE_SHARED = "shared";
    public static final String MODULE_TEMPLATE_NAME = "OpenHarmony Module";
    public static final String PROJECT_TEMPLATE_NAME = "OpenHarmony Project";
    public static final String DEFAULT_MODULE_NAME = "entry";
    public static final String DEFAULT_MODULE_TYPE = "entry";
    public static final String DEFAULT_ABILITY_NAME = "MainAbility";
    public static final String DEFAULT_OHOS_ABILITY_NAME = "Ability";
    /**
     * A boolean compile-time constant, so javac can fold away a branch that tests it, and flipping
     * it needs its callers recompiled.
     */
    public static final boolean DEFAULT_ARK_ENABLE = true;
    public static final String SUPPORT_DIMENSIONS = "supportDimensions";
    public static final String DEFAULT_DIMENSION = "defaultDimension";
    public static final String DEFAULT_CREATE_WORKER_TEMPLATE_NAME = "Worker";
    public static final String LEFT_BRACKET = "[";
    public static final String RIGHT_BRACKET = "]";
    public static final String DTO_EXIST_ABILITY_NAMES = "existAbilityNames";
    public static final String DTO_EXIST_DIRECTORIES = "existDirectories";
    public static final String SUPER_VISUAL_ENABLE = "superVisualEnable";
    public static final String PROVIDER_ID = "providerId";
    public static final String SHOW_IN_SERVICE_CENTER_TEMPLATE_NAME = "Immersive Information";
    public static final String MODULE_UI_SYNTAX = "moduleUISyntax";
    public static final String WIDGET_UI_SYNTAX = "widgetUISyntax";
    public static final String DTO_WIDGET_NAME = "widgetName";
    public static final String DTO_WIDGET_DESCRIPTION = "widgetDescription";
    public static final String IS_CREATE_ABILITY = "createAbility";
    public static final String IS_DEFAULT_WIDGET = "isDefaultWidget";
    public static final String DTO_EXIST_NAMES = "existNames";
    public static final String VISUAL_TEMPLATE_NAME = "Visual";
    public static final String PAGE_TEMPLATE_NAME = "Page";
    /**
     * Four lowercase function type words: basic, advanced, lib and bali.
     */
    public static final String TEMPLATE_FUNCTION_TYPE_BASIC = "basic";
    public static final String TEMPLATE_FUNCTION_TYPE_ADVANCED = "advanced";
    public static final String TEMPLATE_FUNCTION_TYPE_LIB = "lib";
    public static final String TEMPLATE_FUNCTION_TYPE_BALI = "bali";
    public static final String WIDGET_PROFILE_FILE_NAME = "widgetProfileFileName";
    /**
     * The default file names carry a .json extension, unlike the camelCase words in
     * WIDGET_PROFILE_FILE_NAME and PAGES_PROFILE_FILE_NAME.
     */
    public static final String DEFAULT_WIDGET_PROFILE_FILE_NAME = "form_config.json";
    public static final String FORM_TYPE = "form";
    public static final String PAGES_PROFILE_FILE_NAME = "pageProfileFileName";
    public static final String DEFAULT_PAGES_PROFILE_FILE_NAME = "main_pages.json";
    /**
     * Six command words; COMMAND_SRC through COMMAND_AT below add seven argument words, and
     * COMMAND_SRC repeats the value of SRC_PATH.
     */
    public static final String COPY_COMMAND_NAME = "copy";
    public static final String INSTANTIATE_COMMAND_NAME = "instantiate";
    public static final String MERGE_ARRAY_COMMAND_NAME = "mergeArray";
    public static final String MERGE_COMMAND_NAME = "merge";
    public static final String MKDIR_COMMAND_NAME = "mkdir";
    public static final String OPEN_COMMAND_NAME = "open";
    public static final String COMMAND_SRC = "src";
    public static final String COMMAND_DEST = "dest";
    public static final String COMMAND_KEY = "key";
    public static final String COMMAND_FILE = "file";
    public static final String COMMAND_FROM = "from";
    public static final String COMMAND_TO = "to";
    public static final String COMMAND_AT = "at";
    public static final String KEY_PROJECT = "keyProject";
    public static final String SUPER_VISUAL_DIR = "supervisual";
    public static final String UPDATABLE = "updatable";
    public static final String ENTRIES_FOR_FEATURE = "entryModules";
    public static final String IS_LITE_TEMPLATE = "isLiteTemplate";
    public static final String SUPPORT_HOS = "supportHos";
    public static final String SRC_ENTRANCE = "srcEntrance";
    /**
     * Begins with a dot so plain concatenation needs no separator: appending it to com.example.app
     * gives com.example.app.hmservice.
     */
    public static final String ATOMIC_SERVICE_SUFFIX = ".hmservice";
    /**
     * A dotted package prefix, unlike BASE_PACKAGE, which holds the word basePackage.
     */
    public static final String DEFAULT_BASE_PACKAGE = "com.example";
    public static final String ALL_TAGS = "allTags";
    public static final String IS_CLOUD_DEV = "isCloudDev";
    public static final String BASE_PROVIDER = "baseProvider";
    public static final String PROJECT_PROVIDER_NAME = "projectProviderName";
    public static final String MODULE_PROVIDER_NAME = "moduleProviderName";
    public static final String PROJECT_TYPE = "projectType";
}
