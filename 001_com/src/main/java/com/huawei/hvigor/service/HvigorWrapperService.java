/*
 * Holds per-project Hvigor state: where the boot script lives, and which editor notification
 * panels and changed files are being tracked. The script path is kept as a workspace root plus a
 * path relative to it. The root defaults to the project base path and the relative path to
 * node_modules/@ohos/hvigor/bin/hvigor.js, and the two are joined only when
 * getHvigorBootScriptPath is called. Panels and changed files accumulate through the add methods
 * until clearAll, which dispose also runs, hides and forgets them.
 */
package com.huawei.hvigor.service;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.EditorNotificationPanel;

import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * hvigor Service
 */
public class HvigorWrapperService implements Disposable {
    @NotNull
    private static final Logger LOGGER = Logger.getInstance(HvigorWrapperService.class);
    private static final String DEFAULT_SCRIPT_BIN_PATH = Paths.get("node_modules", "@ohos", "hvigor", "bin").toString();
    private static final String DEFAULT_SCRIPT_PATH = Paths.get(DEFAULT_SCRIPT_BIN_PATH, "hvigor.js").toString();
    private String hvigorBootWorkSpaceHome;
    private String hvigorBootScriptFilePath;
    /**
     * Keyed by file path; adding a second panel for the same path replaces the first, so only the
     * latest one is hidden by clearAll.
     */
    private final Map<String, EditorNotificationPanel> panelMap;
    private final Set<VirtualFile> fileChangedSet;

    HvigorWrapperService(@NotNull Project project) {
        this.panelMap = new ConcurrentHashMap<>();
        this.fileChangedSet = new HashSet<>();
        // May be null when the project has no base path; getHvigorBootScriptPath then returns null
        // until setHvigorBootWorkSpaceHome supplies a root.
        this.hvigorBootWorkSpaceHome = project.getBasePath();
        this.hvigorBootScriptFilePath = DEFAULT_SCRIPT_PATH;
    }

    /**
     * Get an instance of hvigor Service
     *
     * @param project project
     * @return HvigorWrapperService
     */
    public static HvigorWrapperService getInstance(@NotNull Project project) {
        return project.getService(HvigorWrapperService.class);
    }

    /**
     * add EditorNotificationPanel
     *
     * @param virtualFilePath                virtual file path
     * @param jsonChangedNotificationPanel EditorNotificationPanel
     */
    public void addEditorNotification(@NotNull String virtualFilePath,
                                      @NotNull EditorNotificationPanel jsonChangedNotificationPanel) {
        this.panelMap.put(virtualFilePath, jsonChangedNotificationPanel);
    }

    /**
     * add Changed VirtualFile
     *
     * @param virtualFilePath virtual file
     */
    public void addChangedFile(@NotNull VirtualFile virtualFilePath) {
        this.fileChangedSet.add(virtualFilePath);
    }

    /**
     * file whether is Changed
     *
     * @param virtualFilePath virtual file
     * @return whether is Changed
     */
    public boolean isFileChanged(@NotNull VirtualFile virtualFilePath) {
        return this.fileChangedSet.contains(virtualFilePath);
    }

    public void setHvigorBootWorkSpaceHome(String hvigorBootWorkSpaceHome) {
        this.hvigorBootWorkSpaceHome = hvigorBootWorkSpaceHome;
    }

    public void setHvigorBootScriptFileName(String hvigorBootScriptFileName) {
        // Only the file name changes and it is always placed under the bin directory, e.g. x.js
        // gives node_modules/@ohos/hvigor/bin/x.js with the platform separator.
        this.hvigorBootScriptFilePath = Paths.get(DEFAULT_SCRIPT_BIN_PATH, hvigorBootScriptFileName).toString();
    }

    public String getHvigorBootWorkSpaceHome() {
        return hvigorBootWorkSpaceHome;
    }

    /**
     * Get default Script Relative Path
     *
     * @return Default Script Relative Path
     */
    public String getDefaultScriptRelativePath() {
        return DEFAULT_SCRIPT_PATH;
    }

    public String getHvigorBootScriptPath() {
        if (this.hvigorBootWorkSpaceHome == null) {
            return null;
        }
        // normalize collapses . and .. parts, e.g. home /w/app/sub/.. with the default script
        // gives /w/app/node_modules/@ohos/hvigor/bin/hvigor.js.
        String projectHvigorBootScriptPath = Paths.get(this.hvigorBootWorkSpaceHome, this.hvigorBootScriptFilePath).normalize().toString();
        LOGGER.info(String.format(Locale.ENGLISH, "Find hvigor boot script:%s", projectHvigorBootScriptPath));
        return projectHvigorBootScriptPath;
    }

    /**
     * clear all notification panel
     */
    public void clearAll() {
        LOGGER.info("Clear the hvigor build change notification panels");
        // Panels are hidden before the map is cleared, because after clear() the service holds no
        // reference to reach them.
        panelMap.values().forEach(editorNotificationPanel -> editorNotificationPanel.setVisible(false));
        panelMap.clear();
        fileChangedSet.clear();
    }

    @Override
    public void dispose() {
        clearAll();
    }
}
