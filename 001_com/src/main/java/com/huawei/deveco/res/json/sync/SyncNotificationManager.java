/*
 * Tracks, for one project, the editor notification panels shown for JSON files and the set of JSON
 * files whose changes have been handled. Panels sit in a concurrent map keyed by a path string,
 * and changed files go into a HashSet. clearAll hides every registered panel before dropping both
 * collections, and dispose runs clearAll. Callers reach the instance as a project service through
 * getInstance.
 */
package com.huawei.deveco.res.json.sync;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.EditorNotificationPanel;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * SyncNotificationManager
 *
 */
public class SyncNotificationManager implements Disposable {
    private final Project myProject;

    /**
     * Keyed by the string given to addEditorNotification; putting a second panel under the same
     * key replaces the first, and clearAll then no longer hides the replaced one.
     */
    private final Map<String, EditorNotificationPanel> panelMap;

    /**
     * Lookups go by VirtualFile equality, so a file counts as changed only if that same file
     * object, or an equal one, was added.
     */
    private final Set<VirtualFile> fileChangedSet;

    /**
     * SyncNotificationManager
     *
     * @param project 项目
     */
    public SyncNotificationManager(@NotNull Project project) {
        panelMap = new ConcurrentHashMap<>();
        fileChangedSet = new HashSet<>();
        this.myProject = project;
    }

    /**
     * getInstance
     *
     * @param project 项目
     * @return SyncNotificationManager
     */
    @NotNull
    public static SyncNotificationManager getInstance(@NotNull Project project) {
        // Returns the project-level service registered for this class; the platform builds it
        // through the constructor that takes the project.
        return project.getService(SyncNotificationManager.class);
    }

    /**
     * 添加EditorNotificationPanel到Map
     *
     * @param virtualFilePath 添加节点的key，通常为virtualfile.path
     * @param jsonChangedNotificationPanel 通知
     */
    public void addEditorNotification(@NotNull String virtualFilePath,
        @NotNull EditorNotificationPanel jsonChangedNotificationPanel) {
        panelMap.put(virtualFilePath, jsonChangedNotificationPanel);
    }

    /**
     * 添加处理过变更的json文件
     *
     * @param virtualFilePath json的virtualfile
     */
    public void addFileChangedFlag(@NotNull VirtualFile virtualFilePath) {
        fileChangedSet.add(virtualFilePath);
    }

    /**
     * json文件是否经历过变更
     *
     * @param virtualFilePath json的virtualfile
     * @return true：经历过变更
     */
    public boolean isFileChanged(@NotNull VirtualFile virtualFilePath) {
        return fileChangedSet.contains(virtualFilePath);
    }

    /**
     * 清除所有
     */
    public void clearAll() {
        // Panels must be hidden before the map is cleared, because once it is cleared the
        // references to them are gone.
        panelMap.values().forEach(editorNotificationPanel -> editorNotificationPanel.setVisible(false));
        panelMap.clear();
        fileChangedSet.clear();
    }

    @Override
    public void dispose() {
        this.clearAll();
    }
}
