/*
 * Base for actions that export a selected project folder into a folder the user picks.
 * actionPerformed needs a selected file and a project with a non-empty base path. It then opens a
 * single-folder chooser and resolves canonical paths for both folders. If any step yields nothing
 * it returns silently; otherwise doPerformed receives the file, the project and both paths.
 * Subclasses report the outcome through exportSuccess and exportFailed, which post notifications
 * under one shared group.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.exports;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsActions;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 导出对应组件
 */
abstract class ExportAction extends DumbAwareAction {
    /**
     * Notification group used by both export result notifications.
     */
    private static final String NOTIFICATION_GROUP_NAME = "export";

    public ExportAction(@Nullable @NlsActions.ActionText String text) {
        super(text);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        VirtualFile virtualFile = anActionEvent.getData(CommonDataKeys.VIRTUAL_FILE);
        if (virtualFile == null) {
            return;
        }
        Project project = anActionEvent.getProject();
        if (project == null || StringUtil.isEmpty(project.getBasePath())) {
            return;
        }

        // Returns null when the user cancels the chooser, which ends the action without any
        // message.
        VirtualFile selectRoot = FileChooser.chooseFile(FileChooserDescriptorFactory.createSingleFolderDescriptor(),
                project, null);
        if (selectRoot == null) {
            return;
        }
        String sourcePath = virtualFile.getCanonicalPath();
        String targetPath = selectRoot.getCanonicalPath();
        // Both canonical paths must be non-empty, so doPerformed can use them without checking
        // again.
        if (StringUtil.isEmpty(sourcePath) || StringUtil.isEmpty(targetPath)) {
            return;
        }
        doPerformed(virtualFile, project, sourcePath, targetPath);
    }

    protected abstract void doPerformed(VirtualFile virtualFile, Project project, String sourcePath, String targetPath);

    /**
     * Posts an information notification with the localized success title and the caller's message.
     */
    public void exportSuccess(Project project, String msg) {
        CommonProjectUtil.showImportResult(NOTIFICATION_GROUP_NAME, project,
                ProjectMgmtBundle.message("export.success"),
                msg,
                NotificationType.INFORMATION);
    }

    /**
     * Same as exportSuccess, but uses the failure title and a warning type.
     */
    public void exportFailed(Project project, String msg) {
        CommonProjectUtil.showImportResult(NOTIFICATION_GROUP_NAME, project,
                ProjectMgmtBundle.message("export.failed"),
                msg,
                NotificationType.WARNING);
    }
}
