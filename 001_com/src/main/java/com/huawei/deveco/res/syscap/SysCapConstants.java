/*
 * Key and file-name strings for syscap.json: the file name with and without an extension, the
 * "devices", "development" and "production" sections, the "general" and "custom" device groups,
 * and the addedSysCaps/removedSysCaps list keys. SysCapJsonUtil and SysCapPatternFactory read
 * them.
 */
package com.huawei.deveco.res.syscap;

/**
 * SysCap常量类
 *
 */
public class SysCapConstants {
    public static final String SYS_CAP_JSON = "syscap.json";

    public static final String DEVICES = "devices";
    public static final String DEVELOPMENT = "development";
    public static final String PRODUCTION = "production";
    public static final String GENERAL = "general";
    public static final String CUSTOM = "custom";
    public static final String ADDED_SYS_CAPS = "addedSysCaps";
    public static final String REMOVED_SYS_CAPS = "removedSysCaps";

    public static final String SYS_CAP_FILE_NAME = "syscap";

    private SysCapConstants() {
        // constants holder, not instantiable
    }
}
