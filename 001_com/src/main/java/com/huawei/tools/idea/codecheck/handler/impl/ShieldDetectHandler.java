/*
 * Handles a "ShieldDefect" query from a JCEF page by shielding a single defect. init() builds an
 * instance and registers it under that query name, so it must run before such queries can reach
 * onQuery. onQuery parses the JSON payload into one DefectFile and passes its first defect to the
 * inherited shieldDefect. A parse error, a null file, or a null or empty defect list is logged as
 * a warning and ends the query with nothing shielded.
 */
package com.huawei.tools.idea.codecheck.handler.impl;

import com.alibaba.fastjson.JSONException;
import com.huawei.tools.idea.codecheck.handler.AbstractCefQueryHandler;
import com.huawei.tools.idea.codecheck.handler.AbstractShieldDetectHandler;
import com.huawei.tools.idea.codecheck.model.CodeMarsResult;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.Locale;
import java.util.Optional;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 忽略某个规则的处理器
 */
public final class ShieldDetectHandler extends AbstractShieldDetectHandler {
    private static final Logger LOGGER = Logger.getInstance(AbstractCefQueryHandler.class);

    /**
     * 静态init方法，以"ShieldDefect"注册当前处理器
     */
    public static void init() {
        ShieldDetectHandler instance = new ShieldDetectHandler();
        instance.register("ShieldDefect");
    }

    @Override
    public void onQuery(@NotNull Project project, @NotNull String data, @NotNull CefQueryCallback callback) {
        super.onQuery(project, data, callback);
        // A null result covers every failure in getDefectInfo, and each has already been logged
        // there, so this only adds a final warning.
        final CodeMarsResult.DefectInfo defectInfo = getDefectInfo(data);
        if (defectInfo == null) {
            LOGGER.warn("ShieldDetect fail, defectInfo is null");
            return;
        }
        shieldDefect(defectInfo);
    }

    @Nullable
    private CodeMarsResult.DefectInfo getDefectInfo(@NotNull String data) {
        CodeMarsResult.DefectFile defectFile;
        try {
            defectFile = checkAndParseDefectInfo(data);
        } catch (IllegalArgumentException | JSONException exception) {
            LOGGER.warn(String.format(Locale.ROOT, "ShieldDetect fail: %s", exception.getMessage()));
            return null;
        }
        if (defectFile == null) {
            LOGGER.warn("ShieldDetect fail, defectFile is null");
            return null;
        }
        // Only the first defect is used. A payload listing three defects shields only defects[0].
        // A null list and an empty list both give null.
        return Optional.ofNullable(defectFile.getDefects())
            .filter(defects -> !defects.isEmpty())
            .map(defects -> defects.get(0))
            .orElse(null);
    }
}
