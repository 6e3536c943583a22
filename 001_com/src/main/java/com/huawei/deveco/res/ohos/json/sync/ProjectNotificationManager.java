/*
 * Per-project service holding the state of JSON change notifications: notification panels keyed by
 * file path, a set of files flagged as changed, and a flag recording whether a module schema-check
 * error was already shown. Callers register panels and flags as edits happen and query them later.
 * One such query lists the changed package.json and oh-package.json5 files that are not in node or
 * oh module folders. clearAll hides every registered panel and resets all three pieces of state,
 * and dispose does the same.
 */
package com.huawei.deveco.res.ohos.json.sync;

import com.huawei.deveco.res.utils.FileExtensions;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.EditorNotificationPanel;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * ProjectNotificationManager
 */
public class ProjectNotificationManager implements Disposable {
    private static final Logger LOG = LogLabelUtil.getLogger(ProjectNotificationManager.class);

    private final Project myProject;
    /**
     * Keyed by file path. Registering a second panel for the same path replaces the first, and
     * clearAll hides only the panels still in the map.
     */
    private final Map<String, EditorNotificationPanel> panelMap;
    /**
     * Files flagged as changed; a HashSet, so flagging the same file twice keeps one entry.
     */
    private final Set<VirtualFile> fileChangedSet;
    private boolean isModuleCheckSchemaErrorNotified;

    /**
     * ProjectNotificationManager constructor
     *
     * @param project project
     */
    public ProjectNotificationManager(@NotNull Project project) {
        panelMap = new ConcurrentHashMap<>();
        fileChangedSet = new HashSet<>();
        isModuleCheckSchemaErrorNotified = false;
        myProject = project;
    }

    /**
     * get ProjectNotificationManager instance
     *
     * @param project project
     * @return ProjectNotificationManager
     */
    @NotNull
    public static ProjectNotificationManager getInstance(@NotNull Project project) {
        // Resolved through the project's service container, so each project gets its own instance.
        return project.getService(ProjectNotificationManager.class);
    }

    /**
     * add editor notifications
     *
     * @param virtualFilePath virtualFilePath
     * @param jsonChangedNotificationPanel jsonChangedNotificationPanel
     */
    public void addEditorNotification(@NotNull String virtualFilePath,
                                      @NotNull EditorNotificationPanel jsonChangedNotificationPanel) {
        panelMap.put(virtualFilePath, jsonChangedNotificationPanel);
    }

    /**
     * add file changed flag
     * @param virtualFilePath virtualFilePath
     */
    public void addFileChangedFlag(@NotNull VirtualFile virtualFilePath) {
        fileChangedSet.add(virtualFilePath);
    }

    /**
     * is file changed
     *
     * @param virtualFilePath virtualFilePath
     * @return boolean
     */
    public boolean isFileChanged(@NotNull VirtualFile virtualFilePath) {
       return fileChangedSet.contains(virtualFilePath);
    }

    /**
     * get oh package or package json set
     * @return Set<VirtualFile>
     */
    public Set<VirtualFile> getOhPackageOrPackageJsonSet() {
        // Both filters must pass. A changed module.json5 fails the name filter. A changed
        // oh-package.json5 fails the second filter when FileExtensions.isInNodeOrOhModules returns
        // true for it.
        return fileChangedSet.stream().filter((file) -> {
            return isFileNameOhPackageOrPackageJson(file);
        }).filter((file) -> {
            return ! FileExtensions.isInNodeOrOhModules(file);
        }).collect(Collectors.toSet());
    }

    public void setModuleCheckSchemaErrorNotified(boolean isModuleCheckSchemaErrorNotified) {
        this.isModuleCheckSchemaErrorNotified = isModuleCheckSchemaErrorNotified;
    }

    public boolean isModuleCheckSchemaErrorNotified() {
        return this.isModuleCheckSchemaErrorNotified;
    }

    private boolean isFileNameOhPackageOrPackageJson(VirtualFile file) {
        return StringUtil.equals(file.getName(), "package.json")
        || StringUtil.equals(file.getName(), "oh-package.json5");
    }

    /**
     * clear all notifications
     */
    public void clearAll() {
        LOG.info("clear the change notification panels");
        // Panels are hidden before the map is cleared, since once it is cleared nothing here
        // references them to hide.
        panelMap.values().forEach(item->item.setVisible(false));
        panelMap.clear();
        fileChangedSet.clear();
        isModuleCheckSchemaErrorNotified = false;
    }

    @Override
    public void dispose() {
        // Disposal resets the same state as clearAll, so panels registered with this project are
        // hidden when the service goes away.
        clearAll();
    }
}
