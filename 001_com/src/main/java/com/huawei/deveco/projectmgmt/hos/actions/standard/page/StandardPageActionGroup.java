/*
 * Controls whether the standard page action group is shown for the current selection. It is hidden
 * unless the selection resolves to a module, the owning project supports the system standard, and
 * the selected path is non-empty and lies in a pages directory. Once it is shown, it is enabled
 * only after project sync has finished.
 */
package com.huawei.deveco.projectmgmt.hos.actions.standard.page;

import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.actions.page.PageActionGroup;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class StandardPageActionGroup extends PageActionGroup {
    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        VirtualFile virtualFile = anActionEvent.getDataContext().getData(CommonDataKeys.VIRTUAL_FILE);
        HosModuleModel moduleModel = HosCommonProjectUtil.getSelectFileHosModuleModel(anActionEvent.getProject(), virtualFile);
        Presentation presentation = anActionEvent.getPresentation();
        // Each early return sets only visibility, so the enabled flag is left as it was on these
        // paths.
        if (moduleModel == null || virtualFile == null) {
            presentation.setVisible(false);
            return;
        }
        // Support for the system standard is a project-level switch, so it is checked through the
        // module's owning project model.
        HosProjectModel hosProjectModel = HosCommonProjectUtil.getHosProjectModel(moduleModel);
        if (hosProjectModel == null || !hosProjectModel.isSupportSystemStandard()) {
            presentation.setVisible(false);
            return;
        }
        String selectedPath = virtualFile.getCanonicalPath();
        if (selectedPath == null || StringUtil.isEmpty(selectedPath)) {
            presentation.setVisible(false);
            return;
        }

        // The pages-directory test is inherited from PageActionGroup; it compares the canonical
        // path with the module's pages location.
        presentation.setVisible(super.isInPagesDir(moduleModel, selectedPath));
        // Enabled is set apart from visibility, so the group can show but stay greyed out until
        // sync completes.
        presentation.setEnabled(HosCommonProjectUtil.isSyncFinished(anActionEvent.getProject()));
    }
}
