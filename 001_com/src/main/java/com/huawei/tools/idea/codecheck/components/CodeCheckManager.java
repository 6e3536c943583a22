package com.huawei.tools.idea.codecheck.components;

import com.huawei.tools.idea.codecheck.model.CheckInfo;
import com.huawei.tools.idea.codecheck.model.CheckedFilePath;
import com.huawei.tools.idea.codecheck.model.CodeMarsResult;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Store code check results and params information.
 */
public class CodeCheckManager implements Disposable {
    /**
     * The key is the path of the defect file,the value is the defects in the file.
     */
    private final Map<String, CodeMarsResult.DefectFile> defectsCache = new ConcurrentHashMap<>();
    /**
     * The key is the path of the defect file,the value is the store top-level path of modules.
     */
    private final Map<String, List<CheckedFilePath>> filePathCache = new ConcurrentHashMap<>();
    private List<CheckInfo> checkInfoList = new ArrayList<>();

    /**
     * Registered as a project-level service, so each open project has its own results and
     * parameters.
     */
    public static CodeCheckManager getInstance(@NotNull Project project) {
        return project.getService(CodeCheckManager.class);
    }

    @NotNull
    public Map<String, CodeMarsResult.DefectFile> getDefectsCache() {
        return defectsCache;
    }

    public Map<String, List<CheckedFilePath>> getFilePathCache() {
        return filePathCache;
    }

    /**
     * Replaces the whole cache. Entries are keyed by file path, so a later file with the same path
     * overwrites an earlier one. An empty list leaves the cache empty.
     */
    public void setDefectsCache(List<CodeMarsResult.DefectFile> defectFiles) {
        if (!defectsCache.isEmpty()) {
            defectsCache.clear();
        }
        for (CodeMarsResult.DefectFile defectFile : defectFiles) {
            defectsCache.put(defectFile.getFilePath(), defectFile);
        }
    }

    public List<CheckInfo> getCheckInfoList() {
        return checkInfoList;
    }

    /**
     * Keeps the given list itself, so later changes to that list show up here.
     */
    public void setCheckInfoList(List<CheckInfo> checkInfoList) {
        this.checkInfoList = checkInfoList;
    }

    @Override
    public void dispose() {
        checkInfoList.clear();
        defectsCache.clear();
    }
}
