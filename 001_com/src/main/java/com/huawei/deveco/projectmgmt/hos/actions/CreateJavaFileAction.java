/*
 * Keeps CreateClassAction's update logic, then hides the action unless the selected file belongs
 * to a HOS module, and also hides it when the selection is the module's own root directory.
 */
package com.huawei.deveco.projectmgmt.hos.actions;

import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.ide.actions.CreateClassAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class CreateJavaFileAction extends CreateClassAction {
    @Override
    public void update(@NotNull AnActionEvent event) {
        // Runs first so the hiding below overrides whatever visibility the base class set.
        super.update(event);
        Project project = event.getProject();
        Presentation presentation = event.getPresentation();
        if (project == null) {
            presentation.setVisible(false);
            return;
        }
        VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(event.getDataContext());
        ModuleModel moduleModel = HosCommonProjectUtil.getSelectFileModuleModel(project, virtualFile);
        if (!(moduleModel instanceof HosModuleModel)) {
            presentation.setVisible(false);
            return;
        }
        // Hides only on an exact string match between the module path and the selection's
        // canonical path; folders inside the module still show the action.
        if (StringUtil.equals(moduleModel.getModulePath(), virtualFile.getCanonicalPath())) {
            presentation.setVisible(false);
        }
    }
}
