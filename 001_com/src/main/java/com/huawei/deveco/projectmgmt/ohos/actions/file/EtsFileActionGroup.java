/*
 * Groups the ArkTS file actions and shows them only when the selected file belongs to a module
 * whose language is ETS. The IDE calls update on every menu refresh. It looks up the module model
 * for the selected file and switches visibility on or off. The group is built as a non-popup, so
 * its children appear inline in the parent menu rather than in a submenu.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.file;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class EtsFileActionGroup extends DefaultActionGroup {
    public EtsFileActionGroup() {
        super(ProjectMgmtBundle.message("group.ets.text"), false);
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        VirtualFile virtualFile = anActionEvent.getData(CommonDataKeys.VIRTUAL_FILE);
        Project project = anActionEvent.getProject();
        // The event may hold no project or no file, so the lookup inputs can be null, and a null
        // model hides the group.
        ModuleModel moduleModel = CommonProjectUtil.getSelectFileModuleModel(project, virtualFile);
        if (moduleModel != null && !StringUtil.isEmpty(moduleModel.getLanguage()) &&
            UISyntax.ETS.toString().equals(moduleModel.getLanguage())) {
            anActionEvent.getPresentation().setVisible(true);
        } else {
            anActionEvent.getPresentation().setVisible(false);
        }
    }
}
