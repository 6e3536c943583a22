/*
 * Action that opens the new-ability dialog for the OHOS module that owns the selected file. update
 * hides it when there is no project or when the file is on a build or test path; otherwise it sets
 * the ability icon and enables it only once sync has finished. actionPerformed resolves the module
 * again from the event and hands it to NewAbilityDialog, or logs a warning and stops if no module
 * is found.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.ability;

import com.huawei.deveco.projectmgmt.ohos.dialog.NewAbilityDialog;
import com.huawei.deveco.projectmgmt.ohos.icon.Icons;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * new ability action
 */
public class NewAbilityAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(NewAbilityAction.class);

    /**
     * Constructor
     * */
    public NewAbilityAction() {
        // The description and icon are null here; update supplies the icon later.
        super(ProjectMgmtBundle.message("wizard.action.new.component"), null, null);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(anActionEvent.getDataContext());
        OhosModuleModel moduleModel =
                CommonProjectUtil.getSelectFileOhosModuleModel(anActionEvent.getProject(), virtualFile);
        // update never checks for a module, so this branch is what handles a selection with no
        // resolvable OHOS module.
        if (moduleModel == null) {
            LOGGER.warn("create ability error, cause:get module model error");
            return;
        }
        NewAbilityDialog newAbilityDialog = new NewAbilityDialog(moduleModel);
        newAbilityDialog.show();
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        Project project = anActionEvent.getProject();
        if (project == null) {
            anActionEvent.getPresentation().setVisible(false);
            return;
        }
        VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(anActionEvent.getDataContext());
        OhosModuleModel moduleModel = CommonProjectUtil.getSelectFileOhosModuleModel(project, virtualFile);
        // This is called even when moduleModel is null, and visibility is never set to true in
        // this method, so on other paths the item keeps whatever visibility its presentation
        // already had.
        if (CommonProjectUtil.isBuildOrTestPath(virtualFile, moduleModel)) {
            anActionEvent.getPresentation().setVisible(false);
            return;
        }
        anActionEvent.getPresentation().setIcon(Icons.MENU_ABILITY);
        // Enablement follows only the sync state, so before sync finishes the action appears
        // greyed out with its icon.
        anActionEvent.getPresentation().setEnabled(CommonProjectUtil.isSyncFinished(project));
    }
}
