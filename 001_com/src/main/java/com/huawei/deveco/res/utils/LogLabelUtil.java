package com.huawei.deveco.res.utils;

import com.intellij.openapi.diagnostic.Logger;

/**
 * 日志标签工具类
 */
public final class LogLabelUtil {
    /**
     * 日志标签后缀
     */
    private static final String TAG = " HosResource";

    private LogLabelUtil() {
    }

    /**
     * 获取日志标签
     *
     * @param clazz 类对象
     * @return TAG
     */
    public static String getTag(Class<?> clazz) {
        // Anonymous and local classes have no canonical name, so their label begins with "null".
        return clazz.getCanonicalName() + TAG;
    }

    /**
     * 获取带日志标签的日志对象
     *
     * @param clazz 类对象
     * @return the logger under the class's label
     */
    public static Logger getLogger(Class<?> clazz) {
        return Logger.getInstance(getTag(clazz));
    }
}
