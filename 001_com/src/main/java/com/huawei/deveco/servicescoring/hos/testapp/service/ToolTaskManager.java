/*
 * Keeps one state holder per project, keyed by the project's base path, with selected paths,
 * results, device info and trace data for the scoring tool. getInstance creates a holder on first
 * use of a base path and records it as the current instance, which later calls with a null project
 * get back. getSelectPath searches every holder for an item of a given model. closePathDialog
 * keeps just one selection dialog stored across all projects. The static maps are shared by all
 * projects.
 */
package com.huawei.deveco.servicescoring.hos.testapp.service;

import com.huawei.deveco.servicescoring.hos.testapp.model.DeviceInfo;
import com.huawei.deveco.servicescoring.hos.testapp.model.Item;
import com.huawei.deveco.servicescoring.hos.testapp.model.ScoreToolTraceInfo;
import com.huawei.deveco.servicescoring.hos.ui.views.table.SelectPathDialog;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * 工具任务管理，一个项目（project）对应一个manager
 */
public final class ToolTaskManager {
    /**
     * Holders keyed by base path. Projects that are not ProjectImpl map to the user home directory
     * and so share one holder.
     */
    private static final HashMap<Path, ToolTaskManager> MANAGER_MAP = new HashMap<>();
    /**
     * Holds at most one entry after each closePathDialog call.
     */
    private static final HashMap<Path, SelectPathDialog> SELECT_DIALOG = new HashMap<>();
    /**
     * The current holder is the last one created or looked up with a non-null project, or an
     * initial holder with no project.
     */
    private static ToolTaskManager managerInstance = new ToolTaskManager();
    private Map<Integer, Item> historyPathMap = new HashMap<>();
    private String selectedPath;
    private String staticCompatibilityResult;
    private String dynamicPerformanceResult;
    private DeviceInfo deviceInfo;
    private List<String> selectedPathList;
    /**
     * getSelectPath searches this map, across all holders, for items of a model.
     */
    private Map<Integer, Item> showPathMap = new HashMap<>();
    private Project project;
    private ScoreToolTraceInfo scoreToolTraceInfo = new ScoreToolTraceInfo();
    /**
     * Starts true for each new holder.
     */
    private boolean isSelectDefaultPath = true;

    private ToolTaskManager() {
    }

    /**
     * 获取实例，为空则新增
     *
     * @param project 项目
     * @return ToolTaskManager实例
     */
    public static ToolTaskManager getInstance(Project project) {
        // A null project returns the current holder without changing it, and that holder may
        // belong to any project used earlier.
        if (project == null) {
            return managerInstance;
        }
        Path projectBasePath = getProjectBasePath(project);
        // The lookup goes by path rather than by Project object, so reopening the same folder
        // reuses the earlier holder and its state.
        if (MANAGER_MAP.get(projectBasePath) == null) {
            getToolTaskManager(project);
        }
        managerInstance = MANAGER_MAP.get(projectBasePath);
        return managerInstance;
    }

    /**
     * Always replaces any holder stored for the base path with a fresh one and makes it current,
     * discarding the earlier state.
     */
    public static void getToolTaskManager(Project project) {
        Path projectBasePath = getProjectBasePath(project);
        ToolTaskManager toolTaskManager = new ToolTaskManager();
        toolTaskManager.setProject(project);
        managerInstance = toolTaskManager;
        MANAGER_MAP.put(projectBasePath, toolTaskManager);
    }

    /**
     * Closes every stored dialog for all projects, then stores the given one under this project's
     * base path. A null project files the dialog under the user directory.
     */
    public static void closePathDialog(Project project, SelectPathDialog selectPathDialog) {
        for (Map.Entry<Path, SelectPathDialog> entry : SELECT_DIALOG.entrySet()) {
            entry.getValue().close();
        }
        SELECT_DIALOG.clear();
        Path projectBasePath = getProjectBasePath(project);
        SELECT_DIALOG.put(projectBasePath, selectPathDialog);
    }

    /**
     * Any project that is not a ProjectImpl, null included, falls back to the user home directory.
     */
    private static Path getProjectBasePath(Project project) {
        if (project instanceof ProjectImpl) {
            return ((ProjectImpl) project).getComponentStore().getProjectBasePath();
        }
        return FileUtils.getUserDirectory().toPath();
    }

    /**
     * 获取包含该型号的项目的可选路径
     *
     * @param model 型号
     * @return 可选路径
     */
    public static Map<Integer, Item> getSelectPath(String model) {
        // Returns the whole show-path map of the first holder, in hash-map order, that holds an
        // item whose model equals the given one. With no match it returns the current holder's
        // map. model must be non-null once a non-null item is examined.
        for (Map.Entry<Path, ToolTaskManager> entry : MANAGER_MAP.entrySet()) {
            Map<Integer, Item> showPathItemMap = entry.getValue().getShowPathMap();
            for (Map.Entry<Integer, Item> showPathEntry : showPathItemMap.entrySet()) {
                if (showPathEntry != null && showPathEntry.getValue() != null
                        && model.equals(showPathEntry.getValue().getModel())) {
                    return showPathItemMap;
                }
            }
        }
        return getInstance(null).getShowPathMap();
    }

    /**
     * Returns the live map, so a caller's edits change this holder's state.
     */
    public Map<Integer, Item> getHistoryPathMap() {
        return historyPathMap;
    }

    /**
     * Stores the caller's map reference rather than a copy, so later edits to it show here.
     */
    public void setHistoryPathMap(Map<Integer, Item> historyPathMap) {
        this.historyPathMap = historyPathMap;
    }

    public String getSelectedPath() {
        return selectedPath;
    }

    public void setSelectedPath(String selectedPath) {
        this.selectedPath = selectedPath;
    }

    public String getStaticCompatibilityResult() {
        return staticCompatibilityResult;
    }

    public void setStaticCompatibilityResult(String staticCompatibilityResult) {
        this.staticCompatibilityResult = staticCompatibilityResult;
    }

    public String getDynamicPerformanceResult() {
        return dynamicPerformanceResult;
    }

    public void setDynamicPerformanceResult(String dynamicPerformanceResult) {
        this.dynamicPerformanceResult = dynamicPerformanceResult;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public List<String> getSelectedPathList() {
        return selectedPathList;
    }

    public void setSelectedPathList(List<String> selectedPathList) {
        this.selectedPathList = selectedPathList;
    }

    public Map<Integer, Item> getShowPathMap() {
        return showPathMap;
    }

    /**
     * Stores the caller's map reference, and getSelectPath will search that same map.
     */
    public void setShowPathMap(Map<Integer, Item> showPathMap) {
        this.showPathMap = showPathMap;
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public ScoreToolTraceInfo getScoreToolTraceInfo() {
        return scoreToolTraceInfo;
    }

    public void setScoreToolTraceInfo(ScoreToolTraceInfo scoreToolTraceInfo) {
        this.scoreToolTraceInfo = scoreToolTraceInfo;
    }

    public boolean isSelectDefaultPath() {
        return isSelectDefaultPath;
    }

    public void setSelectDefaultPath(boolean isSelectDefaultPath) {
        this.isSelectDefaultPath = isSelectDefaultPath;
    }
}
