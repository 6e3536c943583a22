/*
 * Exports the project's top-level AppScope folder as an archive. update shows the action only on
 * that folder and enables it only after project sync has finished. doPerformed rejects a target
 * that lies inside AppScope itself. It then compresses the folder into the chosen target in a
 * modal task and reports the result as a notification.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.exports;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.compress.ZipCompressor;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.nio.file.Paths;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * 导出AppScope的action
 */
public class ExportAppScopeAction extends ExportAction {
    private static final String DIR_APP_SCOPE = "AppScope";
    private static final String VIRTUAL_FILE_SEPARATOR = "/";

    public ExportAppScopeAction() {
        super(ProjectMgmtBundle.message("action.Ohos.ExportAppScope.text"));
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        VirtualFile virtualFile = anActionEvent.getData(CommonDataKeys.VIRTUAL_FILE);
        if (virtualFile == null || StringUtil.isEmpty(virtualFile.getCanonicalPath())) {
            anActionEvent.getPresentation().setVisible(false);
            return;
        }
        Project project = anActionEvent.getProject();
        if (project == null || StringUtil.isEmpty(project.getBasePath())) {
            anActionEvent.getPresentation().setVisible(false);
            return;
        }
        // Visible only when the selected path equals <basePath>/AppScope; with base "/work/app",
        // "/work/app/AppScope" shows the action but "/work/app/AppScope/resources" hides it.
        anActionEvent.getPresentation().setVisible(Paths.get(project.getBasePath(), DIR_APP_SCOPE)
                .equals(Paths.get(virtualFile.getCanonicalPath())));
        // Enabled is set apart from visibility, so the entry can be seen but greyed out while sync
        // is still running.
        anActionEvent.getPresentation().setEnabled(CommonProjectUtil.isSyncFinished(project));
    }

    @Override
    protected void doPerformed(VirtualFile virtualFile, Project project, String sourcePath, String targetPath) {
        // Adding "/" to both paths makes this a folder-bounded prefix test. With source
        // "/p/AppScope", target "/p/AppScope/out" becomes "/p/AppScope/out/", which starts with
        // "/p/AppScope/" and is rejected, as is the source itself. Target "/p/AppScopeBackup"
        // gives "/p/AppScopeBackup/" and is allowed.
        if ((targetPath + VIRTUAL_FILE_SEPARATOR).startsWith(sourcePath + VIRTUAL_FILE_SEPARATOR)) {
            Messages.showErrorDialog(ProjectMgmtBundle.message("export.select.folder.invalid", DIR_APP_SCOPE),
                    ProjectMgmtBundle.message("export.failed"));
            return;
        }

        // The false argument makes the modal progress task non-cancellable.
        new Task.Modal(project, ProjectMgmtBundle.message("export.loading.message", DIR_APP_SCOPE), false) {
            @Override
            public void run(@NotNull ProgressIndicator progressIndicator) {
                Optional<File> compressedFile = ZipCompressor.compress(sourcePath, targetPath, virtualFile.getName());
                // An export counts as successful only when an archive file was returned and it
                // exists on disk.
                if (compressedFile.isPresent() && compressedFile.get().exists()) {
                    String msg = ProjectMgmtBundle.message("export.success.message", virtualFile.getName(),
                            compressedFile.get().getPath());
                    exportSuccess(project, msg);
                } else {
                    exportFailed(project, ProjectMgmtBundle.message("export.failed.message"));
                }
            }
        }.queue();
    }
}
