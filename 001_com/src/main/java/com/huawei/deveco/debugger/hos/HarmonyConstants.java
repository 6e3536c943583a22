/*
 * Holds shared constants for the debugger: executable names whose suffix is picked by
 * DebuggerUtil.ext, device-type and simulator names, user-facing error and notification texts,
 * device-side directories, debugger ids, API-level thresholds and the keys of error-message
 * entries. The class has no methods or state; every member is a public static final value that
 * other classes read directly.
 */
package com.huawei.deveco.debugger.hos;

import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;

import java.io.File;

/**
 * Harmony related constant definition class
 */
public class HarmonyConstants {

    /**
     * File name of hdc executable file
     */
    public static final String FN_HDC = "hdc" + DebuggerUtil.ext(".exe", "");

    /**
     * Built the same way as FN_HDC: "adb" followed by whichever of the two suffixes
     * DebuggerUtil.ext returns.
     */
    public static final String FN_ADB = "adb" + DebuggerUtil.ext(".exe", "");

    /**
     * Lite wearable simulator name
     */
    public static final String LITE_WEARABLE_SIMULATOR = "Huawei Lite Wearable Simulator";

    /**
     * Smart vision simulator name
     */
    public static final String SMART_VISION_SIMULATOR = "Huawei Smart Vision Simulator";

    /**
     * Lite wearable
     */
    public static final String LITE_WEARABLE = "liteWearable";

    /**
     * Smart vision
     */
    public static final String SMART_VISION = "smartVision";

    /**
     * Fitness watch
     */
    public static final String FITNESS_WATCH = "fitnessWatch";

    /**
     * Message text for a device whose authorization is still pending.
     */
    public static final String DEVICE_TYPE_UNAUTHORIZED = "Device has not been authorized.";

    public static final String EXECUTE_EXCEPTION = "An error occurred when executing the command.";

    /**
     * Message text for a device whose type could not be worked out.
     */
    public static final String DEVICE_TYPE_UNIDENTIFIED = "Unable to identify the device type.";

    public static final String NO_HAP_EXISTS = "The local package does not exist.";

    /**
     * Uses the host's File.separator, so the separator characters follow the machine running the
     * IDE, not the device.
     */
    public static final String REMOTE_OUTPUT_PATH = File.separator + "sdcard" + File.separator;

    public static final String DOT_IDEA = ".idea";

    public static final String ROUTER = "router";

    public static final String SHAPE = "Shape";

    /**
     * router config name
     */
    public static final String ROUTER_CONFIG_JSON = "router.config.json";

    public static final String RESOLUTION = "Resolution";

    /**
     * Native debugger id
     */
    public static final String NATIVE_DEBUGGER_ID = "Native";

    /**
     * Dual native debugger id
     */
    public static final String DUAL_NATIVE_DEBUGGER_ID = "Dual";

    /**
     * Plain label string, like the two debug-type labels below.
     */
    public static final String SUPER_APP = "Super App";

    public static final String INVALID_HAP_NAME = "Invalid HAP file name.";

    public static final String PWD_EMPTY = "Empty password.";

    public static final String EMPTY_LABEL = "Empty label attribute.";

    public static final String JAVA_ONLY_TYPE = "Java Only";

    public static final String DUAL_JS_JAVA_TYPE = "Dual(Js + Java)";

    public static final String ENCRYPTION_ALGORITHM = "AES-GCM-128";

    /**
     * The limit appears only in this text; the count itself is checked elsewhere.
     */
    public static final String TOO_MANY_FILES_NOTIFICATION = "Make sure the file count in "
            + "the HAP does not exceed 1,000,000";

    /**
     * The 10 MB limit appears only in this message text.
     */
    public static final String TOO_LARGE_FILE_NOTIFICATION = "Make sure the config.json file in the HAP"
            + " does not exceed 10 MB.";

    public static final String JAVA_DEBUG_ID = "Java";

    public static final String JS_DEBUG_ID = "Js";

    public static final String DUAL_JS_DEBUG_ID = "DualJs";

    public static final String AUTO_DEBUG_ID = "Auto";

    /**
     * API level that the name ties to semi-container support; callers compare a project's API
     * level against it.
     */
    public static final int SEMI_CONTAINER_SUPPORT_API_VERSION = 9;

    public static final int API_VERSION_EIGHT = 8;

    public static final String ROUTER_PUSH_FAILED = "Failed to push the package to the router. Please try again.";

    public static final String ROUTER_APP_INSTALL_FAILED
            = "App installation failed. Please try again or restart the router.";

    /**
     * Install-failure output for a package without a bundle signature; the semi-container variant
     * below has an extra MSG_ERR_ part, so the two must be matched separately.
     */
    public static final String NO_SIGNATURE_FAILURE = "Failure[INSTALL_FAILED_NO_BUNDLE_SIGNATURE]";

    public static final String SEMI_CONTAINER_NO_SIGNATURE_FAILURE
            = "Failure[MSG_ERR_INSTALL_FAILED_NO_BUNDLE_SIGNATURE]";

    /**
     * Temporary directory on the device used with the ohsh form; DEVICE_PATH below is the other
     * form.
     */
    public static final String OHSH_DEVICE_PATH = "/data/ohos_data/local/tmp/";

    public static final String DEVICE_PATH = "/data/local/tmp/";

    public static final String ETS = "ets";

    /**
     * API level that the name ties to lite-device support.
     */
    public static final int API7_LITE_SUPPORTED = 7;

    /**
     * This key and the next three name the fields of one error-message entry: title, content, link
     * and url.
     */
    public static final String ERROR_MESSAGE_TITLE = "title";

    public static final String ERROR_MESSAGE_CONTENT = "content";

    public static final String ERROR_MESSAGE_LINK = "link";

    public static final String ERROR_MESSAGE_URL = "url";

    public static final String OHSH = "ohsh";
}
