package com.huawei.bitfun.uidesigner.manager;

/**
 * 鸿蒙系统内部API
 */
public class HarmonyAPI {
    /**
     * 旧版本
     */
    public static final int OLD_VERSION = -1;

    /**
     * 该类型文件不需要校验
     */
    public static final int IGNORE_VERSION = 0;

    /**
     * 新版本
     */
    public static final int NEW_VERSION = 1;

    /**
     * 需要进行升级处理
     */
    public static final int ACTION_UPGRADE = 1;

    /**
     * 需要进行降级处理
     */
    public static final int ACTION_DOWNGRADE = -1;

    /**
     * 不需要处理
     */
    public static final int ACTION_IGNORE = 0;

    /**
     * API6
     */
    public static final int API6 = 6;

    /**
     * API7
     */
    public static final int API7 = 7;
}
