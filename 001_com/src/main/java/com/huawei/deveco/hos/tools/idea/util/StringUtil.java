/*
 * String helpers for capitalizing, null-tolerant emptiness checks, and stripping the module and
 * variant parts from Gradle task paths.
 */
package com.huawei.deveco.hos.tools.idea.util;

import com.intellij.openapi.util.text.Strings;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Provide some string utils
 */
public class StringUtil {

    /**
     * 首字母转大写
     */
    public static String capitalize(String str) {
        // Null input and empty input both yield an empty string, never null.
        if (str == null) {
            return "";
        }
        return str.length() == 0 ? "" : Character.toUpperCase(str.charAt(0)) + str.substring(1, str.length());
    }

    /**
     * Is Empty
     */
    public static boolean isEmpty(@Nullable String str) {
        return Strings.isEmpty(str);
    }

    /**
     * Strips the module prefix and the capitalized variant name of that module from a task path.
     */
    public static String getOriginTaskName(String taskName, Map<String, String> taskVariantMap) {
        // Example: for ":entry:assembleDebug" with ":entry" mapped to "debug", the module key is
        // ":entry", the task part is "assembleDebug", and removing "Debug" leaves "assemble".
        // Paths without a colon, or whose module has no mapping, are returned unchanged.
        int lastSemicolonIndex = taskName.lastIndexOf(":");
        if (lastSemicolonIndex < 0) {
            return taskName;
        }
        String variantName = taskVariantMap.get(taskName.substring(0, lastSemicolonIndex));
        if (variantName == null) {
            return taskName;
        }
        String taskNameNoModule = taskName.substring(lastSemicolonIndex + 1);
        // replace removes every occurrence of the capitalized variant, not only a trailing one.
        return taskNameNoModule.replace(StringUtils.capitalize(variantName), "");
    }
}
