/*
 * Decides which files the preview supports, by file type and path suffix, and tests whether a
 * value is written as a quoted string.
 */
package com.huawei.deveco.res.preview.utils;

import com.intellij.json.JsonFileType;
import com.intellij.json.json5.Json5FileType;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Preview util
 */
public class PreviewUtil {
    private static final String SRC_MAIN_CONFIG_JSON = "/src/main/config.json";

    private static final String SRC_TEST_CONFIG_JSON = "/src/ohosTest/config.json";

    private static final String APP_JSON5 = "app.json5";

    private static final String MODULE_JSON5 = "module.json5";

    private static final String DOUBLE_QUOTATION_PREFIX = "\"";

    private PreviewUtil() {
    }

    /**
     * 判断当前文件是不是符合模块配置，如entry/src/main/module.json5和entry/src/main/app.json5以及entry/src/main/config.json
     *
     * @param file 文件虚拟类
     * @return true：符合可预览，false：不符合预览
     */
    public static boolean isValidPreviewFile(@NotNull VirtualFile file) {
        FileType fileType = file.getFileType();

        // 虚拟文件可能拿不到路径
        String filePath = file.getCanonicalPath();

        // A file with no canonical path cannot be matched by suffix, so it is rejected.
        if (StringUtil.isEmpty(filePath)) {
            return false;
        }

        // config.json counts only as a JSON-type file under src/main or src/ohosTest, such as
        // "entry/src/main/config.json". module.json5 and app.json5 need the JSON5 type but may sit
        // in any directory.
        final boolean isConfigJson = fileType == JsonFileType.INSTANCE && (StringUtil.endsWith(filePath,
            SRC_MAIN_CONFIG_JSON) || StringUtil.endsWith(filePath, SRC_TEST_CONFIG_JSON));
        final boolean isModuleOrAppJson5 = fileType == Json5FileType.INSTANCE && (StringUtil.endsWith(filePath,
            MODULE_JSON5) || StringUtil.endsWith(filePath, APP_JSON5));

        // entry/src/main/config.json ||  entry/src/main/module.json5 || entry/src/main/app.json5
        return isConfigJson || isModuleOrAppJson5;
    }

    /**
     * 判断是不是字符串
     *
     * @param updateValue 更新值
     * @return boolean
     */
    public static boolean isStringValue(String updateValue) {
        // "\"abc\"" gives true and abc gives false; a lone quote is both prefix and suffix, so
        // "\"" alone also gives true.
        return StringUtil.startsWith(updateValue, DOUBLE_QUOTATION_PREFIX) && StringUtil.endsWith(updateValue,
            DOUBLE_QUOTATION_PREFIX);
    }
}
