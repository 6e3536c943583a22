/*
 * Decides, each time editor notifications are collected for a file, whether to show a
 * HvigorConfigJson5ChangedNotificationPanel. It requires an OhosProjectModel, a file named
 * hvigor-config.json5, a non-empty canonical path, and that HvigorWrapperService reports the file
 * as changed, which BasePsiChangeListener records. For each text editor it builds a panel
 * requesting a MODIFY_DEPENDENCY sync and registers that panel with the service under the file's
 * path.
 */
package com.huawei.deveco.build.ohos.notification.edit;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.hvigor.service.HvigorWrapperService;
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
 * summary of the class: hvigorConfigJson5通知数据提供类
 */
public class HvigorConfigJson5NotificationProvider implements EditorNotificationProvider, DumbAware {
    @Nullable
    @Override
    public Function<? super @NotNull FileEditor, ? extends @Nullable JComponent> collectNotificationData(@NotNull final Project project,
                                                                                                         @NotNull final VirtualFile file) {
        // 鸿蒙工程且为创建通知的文件
        ProjectModelManager projectModelManager = ProjectModelManager.getInstance();
        ProjectModel projectModel = projectModelManager.getTargetProjectModel(project);
        // Unlike the listener, this check looks only at the name and ignores file type.
        if (!(projectModel instanceof OhosProjectModel) || !isCreateNotification(file)) {
            return null;
        }

        // 是否文件修改
        String path = file.getCanonicalPath();
        // The canonical path is the key passed to addEditorNotification, so a file without one
        // gets no panel.
        if (StringUtil.isEmpty(path)) {
            return null;
        }

        HvigorWrapperService hvigorWrapperService = HvigorWrapperService.getInstance(project);
        // Returning null means no panel, so once the service stops reporting the file as changed,
        // the next refresh shows nothing.
        if (!hvigorWrapperService.isFileChanged(file)) {
            return null;
        }

        return fileEditor -> {
            // Non-text editors for the same file get no panel.
            if (!(fileEditor instanceof TextEditor)) {
                return null;
            }

            EditorNotificationPanel editorNotificationPanel = new HvigorConfigJson5ChangedNotificationPanel(project, SyncRequest.MODIFY_DEPENDENCY);
            // Each text editor showing the file gets its own panel, and each panel is registered
            // under the same path.
            hvigorWrapperService.addEditorNotification(path, editorNotificationPanel);
            return editorNotificationPanel;
        };
    }

    private boolean isCreateNotification(@NotNull VirtualFile file) {
        return StringUtil.equals(file.getName(), "hvigor-config.json5");
    }

}
