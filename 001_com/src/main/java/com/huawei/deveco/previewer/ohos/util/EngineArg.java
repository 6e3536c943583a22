/*
 * Names the keys and command-line flags that make up the engine's launch arguments. Constants
 * named HYPHEN_ hold option flags that begin with a dash. The other constants hold camelCase key
 * names, some for argument groups and some for single values. There is no behavior here, only
 * string values.
 */
package com.huawei.deveco.previewer.ohos.util;

/**
 * Engine is required by arg class
 */
public class EngineArg {
    /**
     * Ace Params
     */
    public static final String NAME = "name";
    public static final String COMMAND = "command";
    public static final String LAUNCH_ENGINE_ARGS = "launchEngineArgs";
    /**
     * Every HYPHEN_ value is an option string that starts with a dash, unlike the camelCase keys
     * around it.
     */
    public static final String HYPHEN_PAGES = "-pages";
    public static final String HYPHEN_PM = "-pm";
    public static final String HYPHEN_N = "-n";
    public static final String HYPHEN_URL = "-url";
    public static final String HYPHEN_AV = "-av";
    public static final String HYPHEN_ARP = "-arp";
    /**
     * Named like LAUNCH_ENGINE_ARGS and PENDING_ARGS, as the name of a group of arguments, not of
     * one value.
     */
    public static final String GLOBAL_ARGS = "globalArgs";
    public static final String CARD_DIMENSION = "cardDimension";
    public static final String BALI = "bali";
    public static final String API_VERSION = "apiVersion";
    public static final String SDK_VERSION = "sdkVersion";
    public static final String PREVIEWER_TYPE = "previewerType";
    public static final String DEVICE_TYPE = "deviceType";
    public static final String ACE_TYPE = "aceType";
    /**
     * Key for a flag value, named in the same camelCase form as the other keys.
     */
    public static final String IS_PURE_N_DEVICE = "isPureNDevice";
    public static final String PENDING_ARGS = "pendingArgs";
    public static final String JS_BUNDLE = "jsBundle";
    public static final String SDK_PATH = "sdkPath";
    public static final String JS_COMPONENT_NAME = "jsComponentName";
    public static final String MODULE_NAME = "moduleName";
    public static final String JS_URL = "jsUrl";
}
