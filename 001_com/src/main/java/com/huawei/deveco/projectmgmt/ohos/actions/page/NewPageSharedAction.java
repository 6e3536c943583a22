/*
 * Context-menu action that opens NewPageDialog for a shared module. shouldShowAction needs an open
 * project whose target project model reports compile SDK version 9 or higher. It also needs a
 * selected file whose OHOS module has type shared, ignoring case. update hides the item otherwise
 * and keeps it disabled while sync is unfinished. actionPerformed resolves the module again, logs
 * a warning and returns if it cannot, and otherwise passes both the module and the selected file
 * to the dialog.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.page;

import com.huawei.deveco.projectmgmt.ohos.dialog.NewPageDialog;
import com.huawei.deveco.projectmgmt.ohos.icon.Icons;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class NewPageSharedAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(NewPageSharedAction.class);

    public NewPageSharedAction() {
        super(ProjectMgmtBundle.message("wizard.new.page.action.text"), null, Icons.MENU_JS_PAGE);
    }

    private boolean shouldShowAction(AnActionEvent anActionEvent) {
        Project project = anActionEvent.getProject();
        if (project == null) {
            return false;
        }
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (projectModel == null) {
            return false;
        }

        // The threshold here is 9, one above the page-package action, so a project model reporting
        // 8 hides the item.
        if (projectModel.getCompileSdkVersion() < 9) {
            return false;
        }

        VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(anActionEvent.getDataContext());
        OhosModuleModel selectFileOhosModuleModel = CommonProjectUtil.getSelectFileOhosModuleModel(project, virtualFile);
        // A null module model for the selection hides the item.
        if (selectFileOhosModuleModel == null) {
            return false;
        }

        // 新建页面只在shared模块下显示
        return "shared".equalsIgnoreCase(selectFileOhosModuleModel.getModuleType());
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        Presentation presentation = anActionEvent.getPresentation();
        boolean shouldShowAction = shouldShowAction(anActionEvent);
        // The item is visible and enabled together, except while sync is unfinished, when it is
        // visible but disabled.
        presentation.setVisible(shouldShowAction);

        // 当前正在同步只是禁用该项
        presentation.setEnabled(shouldShowAction && CommonProjectUtil.isSyncFinished(anActionEvent.getProject()));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(anActionEvent.getDataContext());
        OhosModuleModel selectFileOhosModuleModel = CommonProjectUtil
                .getSelectFileOhosModuleModel(anActionEvent.getProject(), virtualFile);
        if (selectFileOhosModuleModel == null) {
            LOGGER.warn("create shared page error, cause:get module model error");
            return;
        }
        // Same dialog as the general new-page action, which instead shows for any module selection
        // outside the supervisual folder.
        new NewPageDialog(selectFileOhosModuleModel, virtualFile).show();
    }
}
