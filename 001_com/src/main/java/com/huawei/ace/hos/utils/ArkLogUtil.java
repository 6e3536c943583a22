package com.huawei.ace.hos.utils;

import com.intellij.openapi.diagnostic.Logger;

/**
 * 日志工具类
 */
public class ArkLogUtil {
    /**
     * The leading space separates the class name from the suffix, e.g. "a.b.Foo HosArkUiClient".
     */
    private static final String TAG = " HosArkUiClient";

    private ArkLogUtil() {
    }

    /**
     * 获取Tag
     *
     * @param clazz 传入类信息
     * @return 返回日志Tag
     */
    public static String getTag(Class<?> clazz) {
        // getCanonicalName is null for anonymous and local classes, which gives the tag "null
        // HosArkUiClient".
        return clazz.getCanonicalName() + TAG;
    }

    /**
     * 获取Logger
     *
     * @param clazz 传入类信息
     * @return 返回日志类
     */
    public static Logger getLogger(Class<?> clazz) {
        return Logger.getInstance(clazz.getCanonicalName() + TAG);
    }
}
