/*
 * Provides the shared flow for import actions on OHOS projects. update shows the action only when
 * the project model is an OhosProjectModel, and enables it once sync has finished. actionPerformed
 * lets the user pick a zip file or a folder, asks for a yes/no trust confirmation, then passes the
 * choice to a subclass's doImport. It stores the project and model in fields before doImport runs,
 * so subclasses read them from there. The success and failure helpers report through a
 * notification group that each subclass must name.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.imports;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.openapi.util.NlsActions;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractImportAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(AbstractImportAction.class);
    protected static final String EXTENSION_ZIP = "zip";
    protected static final String DIRECTORY = "Directory";
    protected static final String TRACE_KEY_FILETYPE = "fileType";
    protected static final String TRACE_KEY_FILESIZE = "fileSize";
    /**
     * Set by each subclass constructor and used as the notification group in both result helpers.
     */
    protected String notificationGroupName;
    /**
     * Overwritten on every actionPerformed call; the result helpers notify this project.
     */
    protected Project project;
    /**
     * Assigned only after the model type check passes, so doImport can use it without checking
     * again.
     */
    protected OhosProjectModel ohosProjectModel;

    protected AbstractImportAction(@Nullable @NlsActions.ActionText String text) {
        super(text);
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        Project eventProject = event.getProject();
        if (eventProject == null) {
            event.getPresentation().setVisible(false);
            return;
        }
        ProjectModel projectModel = CommonProjectUtil.getProjectModel(eventProject);
        if (!(projectModel instanceof OhosProjectModel)) {
            event.getPresentation().setVisible(false);
            return;
        }
        // Visibility and enabled state for a valid OHOS project are delegated to this hook so
        // subclasses can add conditions, as ImportAppScopeAction does.
        defaultUpdate(event, projectModel);
    }

    protected void defaultUpdate(AnActionEvent event, ProjectModel projectModel) {
        event.getPresentation().setVisible(true);
        // Visible but greyed out until project sync finishes.
        event.getPresentation().setEnabled(CommonProjectUtil.isSyncFinished(event.getProject()));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        project = event.getProject();
        if (project == null) {
            return;
        }
        ProjectModel projectModel = CommonProjectUtil.getProjectModel(project);
        if (!(projectModel instanceof OhosProjectModel)) {
            return;
        }
        ohosProjectModel = (OhosProjectModel) projectModel;
        // Files are filtered to the zip extension, but folders stay selectable because
        // chooseFolders is true; multiple selection is off, so at most one entry comes back.
        VirtualFile selectRoot = FileChooser.chooseFile(new FileChooserDescriptor(true, true,
                        true, true, false, false)
                        .withFileFilter(file -> EXTENSION_ZIP.equals(file.getExtension())),
                event.getProject(), null);
        if (selectRoot == null) {
            return;
        }

        // Import runs only if the user answers yes; declining ends the action without any
        // notification.
        boolean isTrust = MessageDialogBuilder.yesNo(ProjectMgmtBundle.message("import.trust.file.title"),
                ProjectMgmtBundle.message("import.trust.file.message")).asWarning().ask(project);
        if(isTrust){
            doImport(selectRoot);
        }
    }

    /**
     * Receives the single chosen file or folder after trust is confirmed; project and
     * ohosProjectModel are already set.
     */
    protected abstract void doImport(VirtualFile selectRoot);

    protected void handleImportSuccess(String msg) {
        CommonProjectUtil.showImportResult(notificationGroupName, project, ProjectMgmtBundle.message("import.AppScope.success"), msg,
                NotificationType.INFORMATION);
    }

    protected void handleImportFailed(String msg) {
        CommonProjectUtil.showImportResult(notificationGroupName, project, ProjectMgmtBundle.message("import.AppScope.failed"), msg,
                NotificationType.WARNING);
    }

}
