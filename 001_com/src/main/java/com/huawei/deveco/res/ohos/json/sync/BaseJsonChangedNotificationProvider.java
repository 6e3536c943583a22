/*
 * Builds editor notification panels for edited project files, but only in OHOS projects.
 * collectNotificationData returns null unless four checks pass: the subclass accepts the file, the
 * file has a non-empty canonical path, and the listeners have flagged the file as changed in
 * ProjectNotificationManager. When they pass, it returns a function that the platform calls for
 * each editor of the file. That function creates a JsonChangedNotificationPanel for text editors
 * only, with a sync request chosen from the file name. It also registers the panel with the
 * manager under the canonical path.
 */
package com.huawei.deveco.res.ohos.json.sync;

import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.EditorNotificationPanel;
import com.intellij.ui.EditorNotificationProvider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * BaseJsonChangedNotificationProvider
 *
 */
public abstract class BaseJsonChangedNotificationProvider implements EditorNotificationProvider, DumbAware {
    /**
     * File names that getSyncType maps to MODIFY_MODULE_CONFIG.
     */
    private static final Set<String> ALLOW_JSON_FILE_NAME = new HashSet<>(Arrays
        .asList("config.json", "module.json5", "syscap.json"));

    @Nullable
    @Override
    public Function<? super @NotNull FileEditor, ? extends @Nullable JComponent> collectNotificationData(
                                                                                      @NotNull Project project,
                                                                                      @NotNull VirtualFile file) {
        if (!ProjectUtils.isOhosProject(project)) {
            return null;
        }
        if (!isCanCreatedNotification(project, file)) {
            return null;
        }
        // The canonical path is the key under which created panels are registered, so a file
        // without one gets no panel.
        String path = file.getCanonicalPath();
        if (StringUtil.isEmpty(path)) {
            return null;
        }
        ProjectNotificationManager notificationManager = ProjectNotificationManager.getInstance(project);
        if (!notificationManager.isFileChanged(file)) {
            return null;
        }
        // Runs once per editor of the file, so each text editor gets its own panel, and every one
        // is registered under the same path.
        return fileEditor -> {
            if (!(fileEditor instanceof TextEditor)) {
                return null;
            }
            EditorNotificationPanel editorNotificationPanel = new JsonChangedNotificationPanel(project ,getSyncType(file));
            notificationManager.addEditorNotification(path, editorNotificationPanel);
            return editorNotificationPanel;
        };
    }

    /**
     * Names are checked in order against exact strings. For example, "oh-package.json5" gives
     * MODIFY_DEPENDENCY and "CMakeLists.txt" gives MODIFY_CMAKE. Any name not listed falls through
     * to ACTIVE_TRIGGERING.
     */
    private SyncRequest getSyncType(VirtualFile file) {
        String name = file.getName();
        if (ALLOW_JSON_FILE_NAME.contains(name)) {
            return SyncRequest.MODIFY_MODULE_CONFIG;
        } else if (StringUtil.equals(name, "package.json") 
            || StringUtil.equals(name, "oh-package.json5")) {
            return SyncRequest.MODIFY_DEPENDENCY;
        } else if (StringUtil.equals(name, "build-profile.json5")) {
            return SyncRequest.MODIFY_BUILD_PROFILE;
        } else if (StringUtil.equals(name, "CMakeLists.txt")) {
            return SyncRequest.MODIFY_CMAKE;
        }
        return SyncRequest.ACTIVE_TRIGGERING;
    }

    /**
     * Subclasses use this to limit which files get a panel; it is checked before the path and the
     * changed flag.
     */
    protected abstract boolean isCanCreatedNotification(@NotNull Project project, @NotNull VirtualFile file);
}
