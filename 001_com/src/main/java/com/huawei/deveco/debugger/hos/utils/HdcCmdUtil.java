package com.huawei.deveco.debugger.hos.utils;

/**
 * hdc cmd utils
 *
 */
public class HdcCmdUtil {
    /**
     * old device type cmd
     */
    public static final String OLD_DEVICE_TYPE_CMD = "getprop ro.build.ohos.devicetype";

    /**
     * new device type cmd
     */
    public static final String NEW_DEVICE_TYPE_CMD = "getprop hw_sc.build.os.devicetype";

    /**
     * device api cmd
     */
    public static final String DEVICE_API_OUTER = "getprop hw_sc.build.os.apiversion";

    /**
     * device api cmd
     */
    public static final String DEVICE_API_INNER = "getprop persist.sys.ohc.apiversion";
}
