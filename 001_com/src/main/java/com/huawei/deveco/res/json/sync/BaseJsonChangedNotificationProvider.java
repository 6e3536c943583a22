/*
 * Decides whether an open file gets a "configuration changed" banner and builds that banner.
 * collectNotificationData passes a file only when the project is a Harmony project, the subclass
 * accepts the file, the file has a non-empty canonical path and SyncNotificationManager holds a
 * changed flag for it. It then returns a factory that creates one panel for each text editor and
 * registers that panel with the manager under the file's path. The panel's "Sync Now" action
 * clears the manager's notifications and starts a project sync.
 */
package com.huawei.deveco.res.json.sync;

import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.utils.ProjectUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.EditorNotificationPanel;
import com.intellij.ui.EditorNotificationProvider;

import java.util.function.Function;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 配置文件变更同步工程提示
 */
public abstract class BaseJsonChangedNotificationProvider implements EditorNotificationProvider, DumbAware {
    @Nullable
    @Override
    public Function<? super @NotNull FileEditor, ? extends @Nullable JComponent> collectNotificationData(
        @NotNull Project project, @NotNull VirtualFile file) {
        if (!ProjectUtil.isHosProject(project) || !isCanCreatedNotification(file)) {
            return null;
        }
        String path = file.getCanonicalPath();
        if (StringUtil.isEmpty(path)) {
            return null;
        }
        SyncNotificationManager notificationManager = SyncNotificationManager.getInstance(project);
        // The flag checked here is the one set by BaseFileChangeListener.notifyStateChanged;
        // without it no banner is offered.
        if (!notificationManager.isFileChanged(file)) {
            return null;
        }
        // The platform calls this function for each editor of the file; returning null for
        // non-text editors keeps the banner out of other editor kinds.
        return fileEditor -> {
            if (!(fileEditor instanceof TextEditor)) {
                return null;
            }
            EditorNotificationPanel editorNotificationPanel = new JsonChangedNotificationPanel(project);
            // Each created panel is registered with the manager under the canonical path checked
            // above.
            notificationManager.addEditorNotification(path, editorNotificationPanel);
            return editorNotificationPanel;
        };
    }

    /**
     * Subclasses choose which files may show the banner, here by file name.
     */
    protected abstract boolean isCanCreatedNotification(@NotNull VirtualFile file);

    private static class JsonChangedNotificationPanel extends EditorNotificationPanel implements Disposable {
        private static final long serialVersionUID = 6836350561876490144L;
        private static final String SYNC_NOW = "Sync Now";

        public JsonChangedNotificationPanel(@NotNull Project project) {
            setText(HarmonyEditorBundle.message("harmony.editor.notification.config.json.change"));
            // Clicking the action clears the existing sync notifications first and then requests
            // an actively triggered sync for the project.
            createActionLabel(SYNC_NOW, () -> {
                // 清除已有同步通知
                SyncNotificationManager.getInstance(project).clearAll();
                OhosSyncInvoker.getInstance().doSync(project, SyncRequest.ACTIVE_TRIGGERING);
            });
        }

        @Override
        public void dispose() {
        }
    }
}
