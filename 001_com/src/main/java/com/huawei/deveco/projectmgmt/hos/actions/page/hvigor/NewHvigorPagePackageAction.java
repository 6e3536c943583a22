/*
 * Provides a menu action that opens the page package creation dialog for har modules. update shows
 * the action only when all of these hold: a project model exists, its compileSdkVersion is at
 * least 8, and the selected file belongs to an add-on module whose type is har in any letter case.
 * It enables the action only after sync has finished. actionPerformed resolves the module and
 * passes it alone to NewHvigorPagePackageDialog; no selected file is handed over. The har
 * requirement is the reverse of HvigorPageActionGroup, which hides itself for har modules.
 */
package com.huawei.deveco.projectmgmt.hos.actions.page.hvigor;

import com.huawei.deveco.projectmgmt.hos.dialog.NewHvigorPagePackageDialog;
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

public class NewHvigorPagePackageAction extends DumbAwareAction
{
    private static final Logger LOGGER = Logger.getInstance(NewHvigorPagePackageAction.class);

    public NewHvigorPagePackageAction() {
        super(ProjectMgmtBundle.message("wizard.new.page.package.action.text"), null, Icons.MENU_JS_PAGE);
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        final Presentation presentation = event.getPresentation();
        boolean shouldShow = shouldShowAction(event);
        // Enabled is derived from the same visibility result, so a hidden action is never enabled.
        presentation.setEnabled(shouldShow && CommonProjectUtil.isSyncFinished(event.getProject()));
        presentation.setVisible(shouldShow);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(anActionEvent.getDataContext());
        OhosModuleModel moduleModel = CommonProjectUtil.getSelectFileOhosModuleModel(anActionEvent.getProject(), virtualFile);
        if (moduleModel == null) {
            // A missing module model is logged as an error, and no dialog is shown.
            LOGGER.error("create page error, cause:get module model error");
            return;
        }
        // 打开页面创建表单
        NewHvigorPagePackageDialog dialog = new NewHvigorPagePackageDialog(moduleModel);
        dialog.show();
    }

    private boolean shouldShowAction(AnActionEvent anActionEvent) {
        Project project = anActionEvent.getProject();
        // The SDK check needs only the project-level model, so it runs before the per-file module
        // lookup. Without a project model the action stays hidden.
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (projectModel == null) {
            return false;
        }

        // compileSdkVersion低于8时不显示
        if (projectModel.getCompileSdkVersion() < 8){
            // Example: compileSdkVersion 7 stops here, while 8 goes on to the module checks.
            return false;
        }

        VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(anActionEvent.getDataContext());
        OhosModuleModel moduleModel = CommonProjectUtil.getSelectFileOhosModuleModel(project, virtualFile);
        if (!ProjectUtil.isAddOnModule(moduleModel)) {
            // 不在addOn module内不显示
            return false;
        }

        // 仅har模块显示
        return "har".equalsIgnoreCase(moduleModel.getModuleType());
    }
}
