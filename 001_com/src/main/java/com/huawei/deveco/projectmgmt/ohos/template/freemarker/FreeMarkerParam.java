package com.huawei.deveco.projectmgmt.ohos.template.freemarker;

/**
 * PARAM FOR FREE_MARKER(RENDER_CONTEXT)
 */
public class FreeMarkerParam {
    /**
     * PROJECT PATH
     */
    public static final String PROJECT_PATH = "projectPath";

    /**
     * MODULE PATH
     */
    public static final String MODULE_PATH = "modulePath";

    /**
     * PROJECT TYPE
     */
    public static final String PROJECT_TYPE = "projectType";

    /**
     * COMPILE SDK VERSION
     */
    public static final String COMPILE_SDK_VERSION = "compileSdkVersion";

    /**
     * COMPATIBLE API VERSION
     */
    public static final String COMPATIBLE_API_VERSION = "compatibleApiVersion";

    /**
     * PROJECT NAME
     */
    public static final String PROJECT_NAME = "projectName";

    /**
     * BUILD TOOL VERSION
     */
    public static final String BUILD_TOOL_VERSION = "buildToolVersion";

    /**
     * BUILD TOOL PLUGIN VERSION
     */
    public static final String BUILD_TOOL_PLUGIN_VERSION = "buildToolPluginVersion";

    /**
     * HYPIUM VERSION
     */
    public static final String BUILD_TOOL_HYPIUM_VERSION = "hypiumVersion";

    /**
     * BUNDLE NAME
     */
    public static final String BUNDLE_NAME = "bundleName";

    /**
     * OH SDK DIR
     */
    public static final String OH_SDK_DIR = "ohSdkDir";

    /**
     * NODE JS DIR
     */
    public static final String NODE_JS_DIR = "nodeJsDir";

    /**
     * NPM CONFIG DIR
     */
    public static final String NPM_CONFIG_DIR = "npmConfigDir";

    /**
     * MODULE NAME
     */
    public static final String MODULE_NAME = "moduleName";

    /**
     * MODULE TYPE
     */
    public static final String MODULE_TYPE = "moduleType";

    /**
     * ABILITY NAME
     */
    public static final String ABILITY_NAME = "abilityName";

    /**
     * ARK ENABLE
     */
    public static final String ARK_ENABLE = "arkEnable";

    /**
     * DEVICE TYPES
     */
    public static final String DEVICE_TYPES = "deviceTypes";

    /**
     * IS INSTALLATION FREE
     */
    public static final String IS_INSTALLATION_FREE = "isInstallationFree";

    /**
     * ATOMIC SERVICE
     */
    public static final String ATOMIC_SERVICE = "atomicService";

    /**
     * HAS OH PACKAGE JSON5
     */
    public static final String HAS_OH_PACKAGE_JSON5 = "hasOhPackageJson5";

    /**
     * VISIBLE
     */
    public static final String VISIBLE = "visible";

    /**
     * HAS_SKILL
     */
    public static final String HAS_SKILL = "hasSkill";

    /**
     * SUPPORTED_PLATFORM
     */
    public static final String SUPPORTED_PLATFORM = "supportedPlatform";

    /**
     * KEY_TEAM
     */
    public static final String KEY_TEAM = "team";

    /**
     * PROJECT FOLDER NAME
     */
    public static final String PROJECT_FOLDER_NAME = "projectFolderName";

    /**
     * MODULE MAIN ABILITY
     */
    public static final String MODULE_MAIN_ABILITY = "moduleMainAbility";
}
