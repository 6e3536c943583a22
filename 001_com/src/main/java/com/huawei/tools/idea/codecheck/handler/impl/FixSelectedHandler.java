/*
 * Handles the "FixResult" browser query by starting a fix run over the files the page selected.
 * onQuery validates the configuration, clears the manager's defect cache and parses the JSON
 * payload into defect files. collectFiles then resolves each path to a VirtualFile and maps that
 * path to the fix keys of its defects. Those keys are appended to the matching CheckedFilePath
 * entries stored under ESLINT_AGENT in the manager's file path cache. Finally the check task is
 * queued on the event thread with fix enabled and fix-all disabled.
 */
package com.huawei.tools.idea.codecheck.handler.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.huawei.tools.idea.codecheck.actions.CheckBaseAction;
import com.huawei.tools.idea.codecheck.components.CodeCheckManager;
import com.huawei.tools.idea.codecheck.handler.AbstractCefQueryHandler;
import com.huawei.tools.idea.codecheck.model.CheckedFilePath;
import com.huawei.tools.idea.codecheck.model.CodeMarsResult;
import com.huawei.tools.idea.codecheck.model.FixParams;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Handler method for fixing the selected one
 */
public final class FixSelectedHandler extends AbstractCefQueryHandler {
    private static final Logger LOGGER = Logger.getInstance(FixSelectedHandler.class);
    /**
     * Key in the manager's file path cache whose entries receive the selected fix keys.
     */
    private static final String ESLINT_AGENT = "eslintAgent";

    /**
     * init
     */
    public static void init() {
        FixSelectedHandler handler = new FixSelectedHandler();
        handler.register("FixResult");
    }

    @Override
    public void onQuery(@NotNull Project project, @NotNull String data,
                        @NotNull CefQueryCallback callback) {
        // The query ends without further work when the configuration check fails.
        if (!CheckBaseAction.isConfigFileValid(project)) {
            return;
        }
        CodeCheckManager checkManager = CodeCheckManager.getInstance(project);
        if (checkManager == null) {
            LOGGER.warn("fix failed, get null CodeCheckManager instance");
            return;
        }
        Map<String, CodeMarsResult.DefectFile> defectsCache = checkManager.getDefectsCache();
        // The defect cache is cleared before parsing, so it is emptied even when the payload turns
        // out to be invalid.
        defectsCache.clear();
        List<CodeMarsResult.DefectFile> defectFiles = parseData(data);
        // Null here means the payload could not be parsed as a JSON list of defect files.
        if (defectFiles == null) {
            return;
        }
        // Maps each file path to the fix keys parsed for that file, and collectFiles fills it at
        // the same time as the file list.
        Map<String, List<String>> hashMap = new HashMap<>();
        List<VirtualFile> collectFiles = new ArrayList<>();
        collectFiles(defectFiles, hashMap, collectFiles);
        Map<String, List<CheckedFilePath>> filePathCache = checkManager.getFilePathCache();
        List<CheckedFilePath> checkedFilePaths = filePathCache.get(ESLINT_AGENT);
        for (CheckedFilePath checkedFilePath : checkedFilePaths) {
            String filePath = checkedFilePath.getFilePath();
            List<String> fixKey = checkedFilePath.getFixKey();
            // Keys are matched by exact path and appended to the list returned by getFixKey, so
            // entries with no selected path are left unchanged. For example, a cached path /a.js
            // whose selection has keys [k1, k2] gains k1 and k2.
            Optional.ofNullable(hashMap.get(filePath)).ifPresent(fixKey::addAll);
        }

        // toArray builds a new array, which is what the deferred lambda captures.
        VirtualFile[] virtualFiles = collectFiles.toArray(new VirtualFile[0]);
        FixParams fixParams = new FixParams();
        fixParams.setFix(true);
        // Asks for a fix run over only these files, with fix-all turned off.
        fixParams.setFixAll(false);
        ApplicationManager.getApplication().invokeLater(() -> {
            CheckBaseAction.doCheckTask(virtualFiles, project, fixParams);
        });
    }

    /**
     * For each defect file, skips null or empty paths and paths the local file system cannot find,
     * and otherwise adds the file to collectFiles and records its defects' fix keys under the
     * path. A duplicate path adds the file twice, and the later entry's keys replace the earlier
     * ones in the map.
     */
    private void collectFiles(@NotNull List<CodeMarsResult.DefectFile> defectFiles,
                              @NotNull Map<String, List<String>> hashMap,
                              @NotNull List<VirtualFile> collectFiles) {
        for (CodeMarsResult.DefectFile defectFile : defectFiles) {
            String filePath = defectFile.getFilePath();
            if (filePath == null || StringUtil.isEmpty(filePath)) {
                LOGGER.warn("file path is null or empty");
                continue;
            }
            VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(filePath);
            if (virtualFile == null) {
                LOGGER.warn(String.format(Locale.ROOT, "%s: fix failed, get null file from the path", filePath));
                continue;
            }
            collectFiles.add(virtualFile);
            // Stream.toList yields an unmodifiable list, and the keys are only read from it when
            // they are copied into the cached entries.
            List<String> fixKeys = defectFile.getDefects()
                .stream()
                .map(CodeMarsResult.DefectInfo::getFixKey)
                .toList();
            hashMap.put(filePath, fixKeys);
        }
    }

    @Nullable
    private List<CodeMarsResult.DefectFile> parseData(String data) {
        try {
            // The TypeReference subclass carries the generic List<DefectFile> type, so fastjson
            // builds typed elements instead of plain maps.
            return JSON.parseObject(data, new DefectFileTypeReference(), new Feature[0]);
        } catch (JSONException exception) {
            LOGGER.warn("parseData: checkAndParseDefectInfo: failed to parse data to json string");
            return null;
        }
    }

    /**
     * Captures the element type that parseData needs, which a plain class literal cannot express
     * for a generic list.
     */
    private static class DefectFileTypeReference extends TypeReference<List<CodeMarsResult.DefectFile>> {
    }
}
