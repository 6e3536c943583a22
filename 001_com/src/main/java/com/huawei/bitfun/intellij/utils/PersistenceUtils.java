package com.huawei.bitfun.intellij.utils;

import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.intellij.ide.util.PropertiesComponent;

import org.jetbrains.annotations.Nullable;

/**
 * 持久化工具
 *
 */
public class PersistenceUtils {
    /**
     * Every key is stored under this prefix, so key "x" is kept as "DAP4INTELLIJ-x"; values
     * written without the prefix are not seen here.
     */
    private static final String COMMONS_PREFIX = "DAP4INTELLIJ-";

    /**
     * 获取存储的字符串
     *
     * @param key 键
     * @return 值，不存在则为null
     */
    public static String getValue(String key) {
        return PropertiesComponent.getInstance().getValue(COMMONS_PREFIX + key);
    }

    /**
     * 保存字符串
     *
     * @param key   键
     * @param value 值
     */
    public static void setValue(String key, String value) {
        PropertiesComponent.getInstance().setValue(COMMONS_PREFIX + key, value);
    }

    /**
     * 获取存储的Boolean
     *
     * @param key 键
     * @return 值，不存在则为null
     */
    @Nullable
    public static Boolean getBool(String key) {
        String value = PropertiesComponent.getInstance().getValue(COMMONS_PREFIX + key);
        if (value == null) {
            return null;
        } else {
            // Only "true", ignoring case, gives true; any other stored text, such as "yes" or "1",
            // reads as false.
            return Boolean.valueOf(value);
        }
    }

    /**
     * 获取存储的Boolean
     *
     * @param key            键
     * @param isDefaultValue Boolean,值
     * @return 值，不存在则为默认值
     */
    public static boolean getBool(String key, boolean isDefaultValue) {
        Boolean isValue = getBool(key);
        if (isValue == null) {
            return isDefaultValue;
        }
        return isValue;
    }

    /**
     * 存储Boolean
     *
     * @param key     键
     * @param isValue 值
     */
    public static void setBool(String key, Boolean isValue) {
        // A null value is passed through as null rather than as the text "null", so getBool later
        // returns null or the default.
        if (isValue == null) {
            PropertiesComponent.getInstance().setValue(COMMONS_PREFIX + key, null);
        } else {
            PropertiesComponent.getInstance().setValue(COMMONS_PREFIX + key, isValue.toString());
        }
    }

    /**
     * 获取存储的Int
     *
     * @param key 键
     * @param defaultValue 默认值，不存在则返回默认值
     * @return 值
     */
    public static int getInt(String key, int defaultValue) {
        String value = PropertiesComponent.getInstance().getValue(COMMONS_PREFIX + key);
        if (value == null) {
            return defaultValue;
        }
        // Stored text that is not a decimal int, such as "abc" or a value beyond the int range,
        // gives the default instead of an exception.
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 获取存储的Int
     *
     * @param key 键
     * @return 值，不存在则为null
     */
    @Nullable
    public static Integer getInt(String key) {
        String value = PropertiesComponent.getInstance().getValue(COMMONS_PREFIX + key);
        if (value == null) {
            return CodeCheckByPassUtils.getNull();
        } else {
            return Integer.valueOf(value);
        }
    }

    /**
     * 存储Int
     *
     * @param key   键
     * @param value 值
     */
    public static void setInt(String key, Integer value) {
        PropertiesComponent.getInstance().setValue(COMMONS_PREFIX + key, value.toString());
    }
}
