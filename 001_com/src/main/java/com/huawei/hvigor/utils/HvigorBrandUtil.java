package com.huawei.hvigor.utils;

/**
 * Hvigor Brand
 */
public class HvigorBrandUtil {
    // 品牌名称
    public static String HVIGOR_NAME = "Hvigor";

    // run执行时的显示名称
    public static String HVIGOR_RUN_CONFIGURATION_TEMPLATE_NAME = "Hvigor";

    // run配置的ID
    public static String HVIGOR_RUN_CONFIGURATION_ID = "hvigor.project.configurable";
}
