/*
 * Context-menu action that opens NewPagePackageDialog for a HAR module. shouldShowAction requires
 * an open project whose target project model reports compile SDK version 8 or higher. It also
 * requires a selected file whose OHOS module is not an add-on module and has type har, compared
 * ignoring case. update uses the result for visibility and also disables the item while sync is
 * unfinished. actionPerformed resolves the module again and, if none is found, logs an error
 * without opening the dialog.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.page;

import com.huawei.deveco.projectmgmt.ohos.dialog.NewPagePackageDialog;
import com.huawei.deveco.projectmgmt.ohos.icon.Icons;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class NewPagePackageAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(NewPagePackageAction.class);

    public NewPagePackageAction() {
        super(ProjectMgmtBundle.message("wizard.new.page.package.action.text"), null, Icons.MENU_JS_PAGE);
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        Presentation presentation = event.getPresentation();
        // Visibility depends only on the project, SDK and module checks; sync state affects
        // whether the item is enabled, never whether it is visible.
        boolean shouldShowAction = shouldShowAction(event);
        presentation.setVisible(shouldShowAction);

        // 当前正在同步只是禁用该项
        presentation.setEnabled(shouldShowAction && CommonProjectUtil.isSyncFinished(event.getProject()));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(anActionEvent.getDataContext());
        OhosModuleModel moduleModel = CommonProjectUtil
                .getSelectFileOhosModuleModel(anActionEvent.getProject(), virtualFile);
        if (moduleModel == null) {
            LOGGER.error("create service widget error, cause:get module model error");
            return;
        }
        // This dialog receives only the module, not the selected file.
        new NewPagePackageDialog(moduleModel).show();
    }

    private boolean shouldShowAction(AnActionEvent event) {
        Project project = event.getProject();
        if (project == null) {
            return false;
        }
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (projectModel == null) {
            return false;
        }

        // Versions below 8 hide the item; a project model reporting 7 never shows it, whatever
        // module is selected.
        if (projectModel.getCompileSdkVersion() < 8) {
            return false;
        }

        VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(event.getDataContext());
        OhosModuleModel selectedModuleModel = CommonProjectUtil.getSelectFileOhosModuleModel(project, virtualFile);
        // Add-on modules are excluded before the type test, so an add-on module of type har stays
        // hidden.
        if (selectedModuleModel == null || ProjectUtil.isAddOnModule(selectedModuleModel)) {
            return false;
        }

        return "har".equalsIgnoreCase(selectedModuleModel.getModuleType());
    }
}
