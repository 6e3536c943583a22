/*
 * Loads the output.json written for each check entry, tags each defect file with a display
 * language, and merges the result into the project's defect cache before showing it.
 * showDefectResult drives the flow: getDefectResult loads one entry and records any error text.
 * Only when no error was recorded is the list merged with the CodeCheckManager cache, shown in the
 * panel, stored back as the cache and passed to PsiUtil.fixResult later on the UI thread. The
 * returned string joins the error texts, or is empty when every entry loaded.
 */
package com.huawei.tools.idea.codecheck.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.huawei.tools.idea.codecheck.components.CodeCheckManager;
import com.huawei.tools.idea.codecheck.i18n.CodeCheckBundle;
import com.huawei.tools.idea.codecheck.model.CheckInfo;
import com.huawei.tools.idea.codecheck.model.CodeMarsResult.DefectFile;
import com.huawei.tools.idea.codecheck.result.ResultContentPanel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * UI工具类
 */
public final class CcUiUtil {
    private CcUiUtil() {
    }

    /**
     * 处理检查结果，并展示到结果面板中
     *
     * @param projectCachePath   检查结果生成路径
     * @param checkInfoList      检查项对象列表
     * @param resultContentPanel 结果显示面板
     * @param project            当前项目
     * @throws IOException 拼接路径出现异常
     */
    public static String showDefectResult(@NotNull String projectCachePath,
                                          @NotNull List<CheckInfo> checkInfoList,
                                          @NotNull ResultContentPanel resultContentPanel,
                                          Project project) throws IOException {
        // These checks back up the @NotNull annotations at run time; projectCachePath and project
        // are not checked here.
        Objects.requireNonNull(checkInfoList, "checkInfoList should not be null");
        Objects.requireNonNull(resultContentPanel, "resultContentPanel should not be null");
        List<DefectFile> defectFiles = new ArrayList<>();
        List<String> checkMessage = new ArrayList<>();
        for (CheckInfo checkInfo : checkInfoList) {
            // Each entry's list is tagged with its language and collected, so every entry's defects are kept.
            List<DefectFile> entryDefects = getDefectResult(projectCachePath, checkInfo, checkMessage);
            Map<String, String> filePathMap = checkInfo.getFilePathMap();
            entryDefects.forEach(defectFile -> dealWithSingleDefectFile(defectFile, filePathMap));
            defectFiles.addAll(entryDefects);
        }
        // One failed entry is enough to skip showing and caching the results, including those of
        // entries that did load.
        if (checkMessage.isEmpty()) {
            CodeCheckManager instance = CodeCheckManager.getInstance(project);
            if (instance == null) {
                // With no manager, the panel and the cache are left unchanged; the message is
                // empty here.
                return getCheckMessage(checkMessage);
            }
            List<DefectFile> result = mergeDefectFiles(instance.getDefectsCache(), defectFiles, project);
            resultContentPanel.refreshData(result);
            instance.setDefectsCache(result);
            // fixResult is queued on the application's UI thread and runs after this method has
            // returned.
            ApplicationManager.getApplication()
                    .invokeLater(() -> PsiUtil.fixResult(result, project));
        }
        return getCheckMessage(checkMessage);
    }

    @NotNull
    private static List<DefectFile> mergeDefectFiles(Map<String, DefectFile> defectsCache,
                                                     @NotNull List<DefectFile> defectFiles,
                                                     Project project) {
        List<DefectFile> result = new ArrayList<>();
        // With nothing cached, the new list is returned as a copy.
        if (defectsCache == null || defectsCache.isEmpty()) {
            return new ArrayList<>(defectFiles);
        }
        // An empty new result means the current file has no defects left. Its path is taken as the
        // first key of the first check entry's path map, and that cache entry is dropped without
        // regard to case. Example: cache {a.ets, b.ets} with current path A.ets gives [b.ets].
        if (defectFiles.isEmpty()) {
            CodeCheckManager instance = CodeCheckManager.getInstance(project);
            if (instance == null) {
                // This returns an empty list because defectFiles is empty.
                return new ArrayList<>(defectFiles);
            }
            String currentFilePath = instance.getCheckInfoList()
                    .stream()
                    .findFirst()
                    .map(CheckInfo::getFilePathMap)
                    .map(Map::keySet)
                    .orElse(Collections.emptySet())
                    .stream()
                    .findFirst()
                    .orElse("");
            defectsCache.keySet().forEach(key -> {
                if (!StringUtil.equalsIgnoreCase(key, currentFilePath)) {
                    result.add(defectsCache.get(key));
                }
            });
            return result;
        }
        // Every new defect file is merged, replacing the cached entry with the same path.
        // A path not already in the cache is added.
        defectsCache.keySet().forEach(key -> {
            // Paths are compared without regard to case, so a new "a.ets" replaces a cached
            // "A.ets". Kept cache entries come first in the result, followed by the new files.
            if (defectFiles.stream().noneMatch(file -> StringUtil.equalsIgnoreCase(key, file.getFilePath()))) {
                result.add(defectsCache.get(key));
            }
        });
        result.addAll(defectFiles);
        return result;
    }

    /**
     * The path is normalized before the lookup so that "x/./a.ets" matches a key "x/a.ets". When
     * no entry matches, the language is derived from the raw path.
     */
    private static void dealWithSingleDefectFile(DefectFile defectFile, Map<String, String> filePathMap) {
        String filePath = Paths.get(defectFile.getFilePath())
                .normalize()
                .toString();
        String language = filePathMap.get(filePath);
        defectFile.setLanguage(Optional.ofNullable(language)
                .orElseGet(() -> LanguageObjectEnum.getDisplayLanguage(defectFile.getFilePath())));
    }

    private static List<DefectFile> getDefectResult(@NotNull String projectCachePath,
                                                    CheckInfo checkInfo,
                                                    List<String> checkMessage) throws IOException {
        // Each engine writes its results under its own folder inside the project cache path.
        String resultDirName = LanguageObjectEnum.getStorePath(checkInfo.getEngine());
        // 防止文件未生成
        File jsonFile = Paths.get(projectCachePath, resultDirName, "output.json").toFile();
        // A missing file is reported as a message and gives an empty list, which makes
        // showDefectResult skip the refresh.
        if (!jsonFile.isFile()) {
            String errMessage = String.format(Locale.ENGLISH, CodeCheckBundle.message("defects.json.file.not.exist"));
            checkMessage.add(errMessage);
            return Collections.emptyList();
        }
        // fastjson maps the JSON array to DefectFile objects. A null result is reported below with
        // the engine name filled into the check_failed text.
        List<DefectFile> defectFiles = JSON.parseObject(FileUtil.readToString(jsonFile.getCanonicalPath()),
                new TypeReference<List<DefectFile>>() {
                });
        if (defectFiles == null) {
            String errMessage = String.format(Locale.ENGLISH,
                    CodeCheckBundle.message("check_failed"), checkInfo.getEngine());
            checkMessage.add(errMessage);
            return Collections.emptyList();
        }
        return defectFiles;
    }

    /**
     * Every message is followed by the platform line separator, including the last one.
     */
    private static String getCheckMessage(List<String> checkMessage) {
        if (checkMessage.isEmpty()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String message : checkMessage) {
            stringBuilder.append(message)
                    .append(System.lineSeparator());
        }
        return stringBuilder.toString();
    }
}
