/*
 * Group that is visible only when the selected file belongs to a module that is neither in stage
 * mode nor of type har, and enabled only after sync.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.ability;

import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * action group shown only for non-har FA model modules
 */
public class FaActionGroup extends DefaultActionGroup {
    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(anActionEvent.getDataContext());
        Project project = anActionEvent.getProject();
        ModuleModel moduleModel = CommonProjectUtil.getSelectFileOhosModuleModel(project, virtualFile);
        if (moduleModel == null ||
            ("stageMode".equals(moduleModel.getApiType())) ||
                "har".equals(moduleModel.getModuleType())) {
            anActionEvent.getPresentation().setVisible(false);
            return;
        }
        // Visibility and enabled state are set separately, so while sync is still running the
        // group shows greyed out.
        anActionEvent.getPresentation().setVisible(true);
        anActionEvent.getPresentation().setEnabled(CommonProjectUtil.isSyncFinished(project));
    }
}
