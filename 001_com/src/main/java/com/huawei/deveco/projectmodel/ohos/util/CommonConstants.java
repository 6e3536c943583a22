package com.huawei.deveco.projectmodel.ohos.util;

/**
 * 常量类
 */
public class CommonConstants {
    /**
     * empty string
     */
    public static final String EMPTY_STR = "";

    /**
     * format: path format: space
     */
    public static final String SPACE_STR = " ";

    /**
     * project structure
     */
    public static final String BUILD_PROFILE_JSON5_FILE = "build-profile.json5";

    /**
     * entry config
     */
    public static final String MODULE_JSON5_FILE = "module.json5";
    /**
     * package.json
     */
    public static final String PACKAGE_JSON_FILE = "package.json";

    /**
     * oh-package.json
     */
    public static final String OH_PACKAGE_JSON5_FILE = "oh-package.json5";

    /**
     * config.json
     */
    public static final String CONFIG_JSON_FILE = "config.json";

    /**
     * systemCapability json
     */
    public static final String SYS_CAP_JSON_FILE = "syscap.json";
    /**
     * Suffix with its leading dot, so it can be appended to a bare file name.
     */
    public static final String CONFIG_JSON_SUFFIX = ".json";
    /**
     * Single directory names with no separators. DEFAULT_RESOURCE shows the first three joined as
     * "/src/main/resources".
     */
    public static final String SRC_PATH = "src";
    public static final String MAIN_PATH = "main";
    public static final String RESOURCES_PATH = "resources";
    public static final String PROFILE_PATH = "profile";
    public static final String BASE_PATH = "base";
    /**
     * Install directory for npm packages, resolved under the project root by
     * EnvResovler.prepareNpmInstall.
     */
    public static final String NODE_MODULES_PATH = "node_modules";
    /**
     * Install directory for ohpm packages, resolved under the project root by
     * EnvResovler.prepareOhpmInstall.
     */
    public static final String OH_MODULES_PATH = "oh_modules";

    /**
     * OHOS API9 Version
     */
    public static final int OHOS_API9 = 9;

    /**
     * app key
     */
    public static final String KEY_APP = "app";

    /**
     * compileSdkVersion key
     */
    public static final String KEY_COMPILE_SDK_VERSION = "compileSdkVersion";

    /**
     * compatibleSdkVersion key
     */
    public static final String KEY_COMPATIBLE_SDK_VERSION = "compatibleSdkVersion";

    /**
     * signingConfigs key
     */
    public static final String KEY_SIGNING_CONFIGS = "signingConfigs";

    /**
     * signingConfig key
     */
    public static final String KEY_SIGNING_CONFIG = "signingConfig";

    /**
     * name key
     */
    public static final String KEY_NAME = "name";

    /**
     * material key
     */
    public static final String KEY_MATERIAL = "material";
    /**
     * storeFile key
     */
    public static final String KEY_STOREFILE = "storeFile";
    /**
     * storePassword key
     */
    public static final String KEY_STORE_PASSWORD = "storePassword";

    /**
     * keyAlias key
     */
    public static final String KEY_KEYALIAS = "keyAlias";

    /**
     * keyPassword key
     */
    public static final String KEY_KEYPASSWORD = "keyPassword";
    /**
     * signAlg key
     */
    public static final String KEY_SIGNALG = "signAlg";

    /**
     * profile key
     */
    public static final String KEY_PROFILE = "profile";

    /**
     * certpath key
     */
    public static final String KEY_CERTPATH = "certpath";

    /**
     * products key
     */
    public static final String KEY_PRODUCTS = "products";

    /**
     * crossplatform key
     */
    public static final String CROSS_PLATFORM = "crossplatform";

    /**
     * bundleName key
     */
    public static final String KEY_BUNDLE_NAME = "bundleName";

    /**
     * bundleType key
     */
    public static final String KEY_BUNDLE_TYPE = "bundleType";

    /**
     * dependencies key
     */
    public static final String KEY_DEPENDENCIES = "dependencies";

    /**
     * devDependencies key
     */
    public static final String KEY_DEV_DEPENDENCIES = "devDependencies";

    /**
     * modules key
     */
    public static final String KEY_MODULES = "modules";

    /**
     * srcPath key
     */
    public static final String KEY_SRC_PATH = "srcPath";

    /**
     * showInServiceCenter key
     */
    public static final String KEY_SHOW_IN_SERVICE_CENTER = "showInServiceCenter";

    /**
     * apiType key
     */
    public static final String KEY_API_TYPE = "apiType";

    /**
     * sourceOption key
     */
    public static final String KEY_SOURCE_OPTION = "sourceOption";

    /**
     * externalNativeOptions key
     */
    public static final String KEY_EXTERNAL_NATIVE_OPTIONS = "externalNativeOptions";

    /**
     * napiLibFilterOption key
     */
    public static final String KEY_NAPI_LIB_FILTER_OPTION = "napiLibFilterOption";

    /**
     * excludes key
     */
    public static final String KEY_EXCLUDES = "excludes";

    /**
     * pickFirsts
     */
    public static final String KEY_PICK_FIRSTS = "pickFirsts";

    /**
     * pickLasts key
     */
    public static final String KEY_PICK_LASTS = "pickLasts";

    /**
     * enableOverride key
     */
    public static final String KEY_ENABLE_OVERRIDE = "enableOverride";

    /**
     * path key
     */
    public static final String KEY_PATH = "path";

    /**
     * arguments key
     */
    public static final String KEY_ARGUMENTS = "arguments";

    /**
     * abiFilters key
     */
    public static final String KEY_ABIFILTERS = "abiFilters";

    /**
     * cppFlags key
     */
    public static final String KEY_CPPFLAGS = "cppFlags";

    /**
     * workers key
     */
    public static final String KEY_WORKERS = "workers";

    /**
     * targets key
     */
    public static final String KEY_TARGETS = "targets";

    /**
     * resources key
     */
    public static final String KEY_RESOURCES = "resources";

    /**
     * resource key
     */
    public static final String KEY_RESOURCE = "resource";

    /**
     * pages key
     */
    public static final String KEY_PAGES = "pages";

    /**
     * src key
     */
    public static final String KEY_SRC = "src";

    /**
     * srcDir
     */
    public static final String DEFAULT_RESOURCE = "/src/main/resources";

    /**
     * module key
     */
    public static final String KEY_MODULE = "module";

    /**
     * uiSyntax key
     */
    public static final String KEY_UI_SYNTAX = "uiSyntax";

    /**
     * language key
     */
    public static final String KEY_LANGUAGE = "language";

    /**
     * deviceType key
     */
    public static final String KEY_DEVICE_TYPE = "deviceType";

    /**
     * deviceTypes key
     */
    public static final String KEY_DEVICE_TYPES = "deviceTypes";

    /**
     * moduleType key
     */
    public static final String KEY_MODULE_TYPE = "moduleType";

    /**
     * type key
     */
    public static final String KEY_TYPE = "type";

    /**
     * srcEntrance key
     */
    public static final String KEY_SRC_ENTRANCE = "srcEntrance";

    /**
     * srcEntry key
     */
    public static final String KEY_SRC_ENTRY = "srcEntry";

    /**
     * description key
     */
    public static final String KEY_DESCRIPTION = "description";

    /**
     * atomicService key
     */
    public static final String KEY_ATOMIC_SERVICE = "atomicService";

    /**
     * preloads key
     */
    public static final String KEY_PRELOADS = "preloads";

    /**
     * mainElement key
     */
    public static final String KEY_MAIN_ELEMENT = "mainElement";

    /**
     * deliveryWithInstall key
     */
    public static final String KEY_DELIVERY_WITH_INSTALL = "deliveryWithInstall";

    /**
     * installationFree key
     */
    public static final String KEY_INSTALLATION_FREE = "installationFree";

    /**
     * key prefix
     */
    public static final String KEY_PROFILE_PREFIX = "$profile:";

    /**
     * abilities key
     */
    public static final String KEY_ABILITIES = "abilities";

    /**
     * extensionAbilities key
     */
    public static final String KEY_EXTENSION_ABILITIES = "extensionAbilities";

    /**
     * icon key
     */
    public static final String KEY_ICON = "icon";

    /**
     * label key
     */
    public static final String KEY_LABEL = "label";

    /**
     * visible key
     */
    public static final String KEY_VISIBLE = "visible";

    /**
     * exported key
     */
    public static final String KEY_EXPORTED = "exported";

    /**
     * metadata key
     */
    public static final String KEY_METADATA = "metadata";

    /**
     * widget meta data name key
     */
    public static final String WIDGET_META_DATA_NAME = "ohos.extension.form";

    /**
     * forms key
     */
    public static final String KEY_FORMS = "forms";

    /**
     * defaultDimension key
     */
    public static final String KEY_DEFAULT_DIMENSION = "defaultDimension";

    /**
     * supportDimensions key
     */
    public static final String KEY_SUPPORT_DIMENSION = "supportDimensions";

    /**
     * reqPermissions key
     */
    public static final String KEY_REQ_PERMISSIONS = "reqPermissions";

    /**
     * requestPermissions key
     */
    public static final String KEY_REQUEST_PERMISSIONS = "requestPermissions";

    /**
     * defPermissions key
     */
    public static final String KEY_DEF_PERMISSIONS = "defPermissions";

    /**
     * package key
     */
    public static final String KEY_PACKAGE = "package";

    /**
     * distro key
     */
    public static final String KEY_DISTRO = "distro";

    /**
     * moduleName key
     */
    public static final String KEY_MODULE_NAME = "moduleName";

    /**
     * mainAbility key
     */
    public static final String KEY_MAIN_ABILITY = "mainAbility";

    /**
     * js key
     */
    public static final String KEY_JS = "js";

    /**
     * feature key
     */
    public static final String KEY_FEATURE = "feature";

    /**
     * srcLanguage key
     */
    public static final String KEY_SRC_LANGUAGE = "srcLanguage";

    /**
     * har moduleType
     */
    public static final String HAR_MODULE_TYPE = "har";

    /**
     * orientation key
     */
    public static final String KEY_ORIENTATION = "orientation";

    /**
     * forms enabled key
     */
    public static final String KEY_FORMS_ENABLED = "formsEnabled";

    /**
     * jsComponentName key
     */
    public static final String KEY_JSCOMPONENT_NAME = "jsComponentName";

    /**
     * stage mode
     */
    public static final String STAGE_MODE = "stageMode";

    /**
     * FA mode
     */
    public static final String FA_MODE = "faMode";

    /**
     * AppScope 目录名
     */
    public static final String APP_SCOPE_PATH = "AppScope";

    /**
     * app.json 文件名
     */
    public static final String APP_JSON_5_FILE = "app.json5";

    /**
     * skills key
     */
    public static final String KEY_SKILLS = "skills";

    /**
     * entities key
     */
    public static final String KEY_ENTITIES = "entities";

    /**
     * actions key
     */
    public static final String KEY_ACTIONS = "actions";

    /**
     * buildOption key
     */
    public static final String KEY_BUILD_OPTION = "buildOption";

    /**
     * hvigor file name
     */
    public static final String HVIGOR_FILE_NAME = "hvigorfile.js";

    /**
     * Hvigor file name for TS support
     */
    public static final String HVIGOR_TS_FILE_NAME = "hvigorfile.ts";

    /**
     * extecovercardfa key
     */
    public static final String EXTE_COVER_FA_CARD = "exteCoverFACard";

    /**
     * runtime OS
     */
    public static final String KEY_RUNTIME_OS = "runtimeOS";

    /**
     * harmony os brand
     */
    public static final String OS_BRAND_HARMONYOS = "HarmonyOS";

    /**
     * openharmony os brand
     */
    public static final String OS_BRAND_OPENHARMONY = "OpenHarmony";

    /**
     * standard os brand
     */
    public static final String OS_BRAND_STANDARD = "standard";

    /**
     * window label
     */
    public static final String KEY_WINDOW = "window";

    /**
     * design width
     */
    public static final String KEY_DESIGN_WIDTH = "designWidth";

    /**
     * auto design width
     */
    public static final String KEY_AUTO_DESIGN_WIDTH = "autoDesignWidth";

    /**
     * The init value of the SDK version that is incorrect.
     */
    public static final int BAD_SDK_VERSION = -1;

    /**
     * sourceScope key
     */
    public static final String KEY_SOURCE_SCOPE = "sourceScope";

    /**
     * source key
     */
    public static final String KEY_SOURCE = "source";

    /**
     *  config key
     */
    public static final String KEY_CONFIG = "config";

    /**
     * hapName key
     */
    public static final String KEY_HAP_NAME = "hapName";

    /**
     * variables key
     */
    public static final String KEY_VARIABLES = "variables";

    /**
     * key str
     */
    public static final String KEY_STR = "key";

    /**
     * value key
     */
    public static final String KEY_VALUE = "value";

    /**
     * distroFilter key
     */
    public static final String KEY_DISTRO_FILTER = "distroFilter";

    /**
     * apiVersion key
     */
    public static final String KEY_API_VERSION = "apiVersion";

    /**
     * policy key
     */
    public static final String KEY_POLICY = "policy";

    /**
     * screenShape key
     */
    public static final String KEY_SCREEN_SHAPE = "screenShape";

    /**
     * screenWindow key
     */
    public static final String KEY_SCREEN_WINDOW = "screenWindow";

    /**
     * screenDensity key
     */
    public static final String KEY_SCREEN_DENSITY = "screenDensity";

    /**
     * countryCode key
     */
    public static final String KEY_COUNTRY_CODE = "countryCode";

    /**
     * entryModules key
     */
    public static final String KEY_ENTRY_MODULES = "entryModules";

    /**
     * devices key
     */
    public static final String KEY_DEVICES = "devices";

    /**
     * general key
     */
    public static final String KEY_GENERAL = "general";

    /**
     * custom key
     */
    public static final String KEY_CUSTOM = "custom";

    /**
     * ipcamera key
     */
    public static final String KEY_IP_CAMERA = "ipcamera";

    /**
     * declarative key
     */
    public static final String DECLARATIVE = "declarative";

    /**
     * default key
     */
    public static final String KEY_DEFAULT = "default";

    /**
     * applyToProducts key
     */
    public static final String KEY_APPLY_TO_PRODUCTS = "applyToProducts";

    /**
     * form key
     */
    public static final String KEY_FORM = "form";

    /**
     * utf8 key
     */
    public static final String UTF_8 = "UTF-8";

    /**
     * version key
     */
    public static final String KEY_VERSION = "version";

    /**
     * directories key
     */
    public static final String KEY_DIRECTORIES = "directories";

    /**
     * versionCode key
     */
    public static final String KEY_VERSION_CODE = "versionCode";

    /**
     * versionName key
     */
    public static final String KEY_VERSION_NAME = "versionName";

    /**
     * compileMode key
     */
    public static final String KEY_COMPILE_MODE = "compileMode";

    /**
     * cloud project name
     */
    public static final String CLOUD_PROJECT_NAME = "CloudProgram";

    /**
     * device project name
     */
    public static final String DEVICE_PROJECT_NAME = "Application";

    /**
     * target name ohosTest
     */
    public static final String TARGET_NAME_OHOS_TEST = "ohosTest";

    /**
     * modules Directory Name
     */
    public static final String IML_DIR_NAME = "modules";

    /**
     * compile mode JsBundle
     */
    public static final String COMPILE_MODE_JSBUNDLE = "jsbundle";

    /**
     * compile mode ESModule
     */
    public static final String COMPILE_MODE_ESMODULE = "esmodule";

    /**
     * app bundle type
     */
    public static final String BUNDLE_TYPE_APP = "app";

    /**
     * atomicService bundle type
     */
    public static final String BUNDLE_TYPE_ATOMIC_SERVICE = "atomicService";
}
