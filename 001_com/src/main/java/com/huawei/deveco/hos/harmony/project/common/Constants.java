package com.huawei.deveco.hos.harmony.project.common;

/**
 * 工程内部各模块共享的常量
 */
public final class Constants {
    /** 设置Jar文件后缀名的常量 */
    public static final String EXT_JAR = "jar";

    /** 配置FileName 常量 */
    public static final String FN_CONFIG_JSON = "config.json";

    /** buildId 字段名常量 */
    public static final String FULL_BUILD_ID = "FullBuildId";

    /** HAR包库名后缀 */
    public static final String HAR_LIBRARY_SUFFIX = "@har";
}
