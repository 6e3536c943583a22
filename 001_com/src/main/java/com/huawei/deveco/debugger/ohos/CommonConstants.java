/*
 * Gathers shared constants for the OpenHarmony and HarmonyOS debugger: device and mode names,
 * config file names, result message texts, property keys, version thresholds, package file
 * suffixes and sync request codes. Every member is a public static final value read directly by
 * other classes, so no instance and no call order is needed. Only FN_HDC_EXTERNAL and SYNC_CODE
 * are computed, each once, when the class is first initialized.
 */
package com.huawei.deveco.debugger.ohos;

import com.huawei.deveco.hdclib.ohos.utils.HdcUtil;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;

import java.util.List;

/**
 * common constants
 */
public class CommonConstants {
    public static final String TOOLCHAINS = "toolchains";
    public static final String PHONE = "phone";
    /**
     * DEVICE_TYPE_DEFAULT, TARGET and PRODUCT all hold the same "default" text, so comparing a
     * value against one of them cannot tell which of the three it stands for.
     */
    public static final String DEVICE_TYPE_DEFAULT = "default";
    public static final String TARGET = "default";
    public static final String PRODUCT = "default";
    public static final String FA_MODE = "faMode";
    public static final String STAGE_MODE = "stageMode";
    public static final String FA_CONFIG_FILE_NAME = "config.json";
    public static final String STAGE_CONFIG_FILE_NAME = "module.json5";
    /**
     * These message texts are kept exactly, with trailing periods and lower-case starts, so an
     * equals or contains match against them fails if any character differs.
     */
    public static final String NO_HAP_EXISTS = "The local package does not exist.";
    public static final String UNINSTALL_SUCCESSFULLY_OUTPUT = "uninstall bundle successfully.";
    public static final String NO_INSTALL_BUNDLE_OUTPUT = "uninstall missing installed bundle.";
    public static final String INSTALL_SUCCESSFULLY_OUTPUT = "install bundle successfully.";
    public static final String START_SUCCESSFULLY_OUTPUT = "start ability successfully.";
    public final static String ATTACH = "attach";
    public static final String WIFI_CONNECT = "ipconnect";
    /**
     * Holds a whole command line including the shell prefix, not just a flag.
     */
    public static final String HDCD_VERSION = "shell hdcd -v";
    public static final String OPENHARMONY = "openharmony";
    public static final String HARMONY = "harmony";
    public static final String NATIVE_DEBUG_TYPE = "Native Only";
    public static final String SUPER_APP = "Super App";
    public static final String LITE_WEARABLE_SIMULATOR = "Huawei Lite Wearable Simulator";
    public static final String SMART_VISION_SIMULATOR = "Huawei Smart Vision Simulator";
    public static final String LITE_WEARABLE = "liteWearable";
    public static final String SMART_VISION = "smartVision";
    public static final String RESOLUTION = "Resolution";
    public static final String SHAPE = "Shape";
    public static final String HARMONY_OS_RUNTIME = "HarmonyOS";
    public static final String OPEN_HARMONY_OS_RUNTIME = "OpenHarmony";
    /**
     * Holds a single double-quote character, escaped in the literal.
     */
    public static final String QUOTATION_MARKS = "\"";
    public static final String NO_SIGNED_HAP = "No signed HAP detected.";
    public static final String INSTALL_NO_SIGNATURE = "install no signature info.";
    public static final String NO_SIGNATURE_FILE = "no signature file.";
    public static final String INSTALL_CHECK_ERROR = "install parse profile prop check error";
    public static final String INSTALL_NATIVE_CHECK_ERROR = "install parse native so failed.";
    public static final String DEPENDENT_MODULE_NOT_EXIST = "dependent module does not exist.";
    public static final String OPEN_SIGNING_CONFIGS = "Open signing configs";
    public static final String HUAWEI_OHOS = "HUAWEI OHOS";
    public static final String EMPTY_STR = "";
    public static final String TRUE = "true";
    public static final String HDC_TIME_OUT = "exec command time out";
    public static final String PATCH_JSON = "patch.json";
    /**
     * Kept as a decimal string, not an int like API_VERSION_NINE or TIME_OUT, so numeric use needs
     * parsing.
     */
    public static final String PATCH_VERSIONCODE_VALUE = "2000000";
    public static final String PATCH_VERSION_CODE = "patchVersionCode";
    public static final String APP_PACKING_TOOL = "app_packing_tool.jar";
    public static final String REINSTALL_APPLICATION = "REINSTALL_APPLICATION";
    public static final String MODULE_NAME = "MODULE_NAME";
    public static final String HOT_RELOAD_MODULE_NAME = "HOT_RELOAD_MODULE_NAME";
    public static final String DEBUGGER_TYPE = "DEBUGGER_TYPE";
    public static final String DEPLOY_MULTI_HAP = "DEPLOY_MULTI_HAP";
    public static final String MULTI_HAP_MODULE_DATA = "MULTI_HAP_MODULE_DATA";
    public static final String ASAN_ENABLE_DATA = "ASAN_ENABLE_DATA";
    public static final String SRC = "src";
    public static final String MAIN = "main";
    public static final String ETS = "ets";
    public static final String JS = "js";
    /**
     * Ends with a slash so a file name can be appended directly, e.g. DEVICE_PATH + "a.hap" gives
     * "/data/local/tmp/a.hap".
     */
    public static final String DEVICE_PATH = "/data/local/tmp/";
    public static final String OHOS_SDK_VERSION_LIMIT = "3.2.7.5";
    public static final String ASAN_OH_SDK_VERSION_LIMIT = "3.2.10.9";
    public static final String ASAN_HOS_SDK_VERSION_LIMIT_KEY = "asan.hos.sdk.version.limit";
    /**
     * Same text as ASAN_OH_SDK_VERSION_LIMIT; changing one leaves the other as it is.
     */
    public static final String ASAN_DEVICE_VERSION_LIMIT = "3.2.10.9";
    public static final String HOS_SDK_VERSION_LIMIT = "3.2.1.4";
    public static final String COMPILE_RESULT_SUCCESS = "COMPILE RESULT:SUCCESS";
    public static final String COMPILE_RESULT_FAIL = "COMPILE RESULT:FAIL";
    public static final String COMPILE_HOTRELOAD_UNSUPPORTED = "[Patch]";
    public static final String HOT_RELOAD_BUTTON = "HotReloadButton";
    public static final int API_VERSION_NINE = 9;
    public static final String FILE_SUPPORT_HOT_RELOAD = "pass";
    public static final String TOO_MANY_FILES_NOTIFICATION = "Make sure the file count in the HAP does not exceed 1,000,000";
    public static final String TOO_LARGE_FILE_NOTIFICATION = "Make sure the config.json file in the HAP does not exceed 10 MB.";
    public static final String NATIVE_DEBUGGER_ID = "Native";
    public static final String WEBPACK_ROOT_PATH = "webpackRootPath";
    public static final String HOS_OH_SDK_VERSION = "hosOhSdkVersion";
    public static final String HOS_JS_SDK_VERSION = "hosJsSdkVersion";
    public static final String HOS_SDK_TOOLCHAINS_PATH = "hosSdkToolChainPath";
    public static final String HOS_SDK_ACTION_ID = "hosSdkID";
    public static final String ENTRY = "entry";
    public static final String FEATURE = "feature";
    public static final String SHARED = "shared";
    public static final String BUILD = "build";
    public static final String INTERMEDIATES = "intermediates";
    public static final String TRACE_TYPE_OH = "oh";
    public static final String TRACE_TYPE_HOS = "hos";
    public static final String PROVIDER_ID_OHOS = "ohos";
    /**
     * Computed at class initialization from a fixed base name plus whatever HdcUtil.ext(".exe",
     * "") returns, so the value depends on HdcUtil and stays fixed once the class is loaded.
     */
    public static final String FN_HDC_EXTERNAL = "HdcExternal" + HdcUtil.ext(".exe", "");

    public static final String SYS_WINDOWS = "Windows";
    public static final String OS_NAME = "os.name";
    /**
     * Ends with a space so the process image name can be appended directly, e.g. CMD_TASKKILL +
     * "name.exe".
     */
    public static final String CMD_TASKKILL = "taskkill /f /im ";
    public static final String HOT_RELOAD_RUNNING = "HOT_RELOAD_IS_RUNNING";
    /**
     * These suffixes include the leading hyphen and the extension, so removing SIGNED_HAP_END_NAME
     * from "entry-default-signed.hap" leaves "entry-default".
     */
    public static final String SIGNED_HAP_END_NAME = "-signed.hap";
    public static final String SIGNED_HSP_END_NAME = "-signed.hsp";
    public static final String UNSIGNED_HAP_END_NAME = "-unsigned.hap";
    public static final String UNSIGNED_HSP_END_NAME = "-unsigned.hsp";
    public static final int TIME_OUT = 3000;
    public static final String OPEN_SDK_MANAGER = "Open SDK Manager";
    public static final String ASAN_CONFIG_KEY = "asan.support.harmony.project";
    public static final String IP_CONNECTION_CONFIG_KEY = "ip.connection.support.project";

    /**
     * Built once at class initialization with List.of, so the list is unmodifiable and rejects
     * null elements. It holds the codes of seven SyncRequest values in the order listed, and
     * initializing this class therefore also initializes SyncRequest.
     */
    public static final List<Integer> SYNC_CODE =
            List.of(SyncRequest.MODIFY_BUILD_PROFILE.getCode(), SyncRequest.OPEN_PROJECT.getCode(),
                    SyncRequest.MODIFY_PRODUCT.getCode(), SyncRequest.ADD_MODULE.getCode(),
                    SyncRequest.DELETE_MODULE.getCode(), SyncRequest.CREATE_PROJECT.getCode(),
                    SyncRequest.ACTIVE_TRIGGERING.getCode());
}
