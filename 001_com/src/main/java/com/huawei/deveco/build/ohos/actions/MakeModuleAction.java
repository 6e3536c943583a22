/*
 * Builds the modules that the selected files belong to, and labels the menu entry after them.
 * actionPerformed maps the selected files to module models with ModuleUtils and executes the tasks
 * computed for that list. update repeats the same mapping to decide visibility and build the label
 * text. Both methods return early when there is no project or no file is selected.
 */
package com.huawei.deveco.build.ohos.actions;

import com.huawei.deveco.build.ohos.OhosBuildBundle;
import com.huawei.deveco.build.ohos.util.ModuleUtils;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MakeModuleAction extends AnAction {
    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        Project project = anActionEvent.getProject();
        if (project == null) {
            return;
        }
        VirtualFile[] virtualFilesArray = anActionEvent.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY);
        // No selected files means nothing to map, so no task is run.
        if (virtualFilesArray == null || virtualFilesArray.length == 0) {
            return;
        }
        List<ModuleModel> selectedModulesList = ModuleUtils.getSelectedModulesList(project, virtualFilesArray);
        ModuleUtils.executeTasks(project, ModuleUtils.getCurrentToExecuteTasks(project, selectedModulesList));
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        Presentation presentation = anActionEvent.getPresentation();
        // The action starts hidden, so every early return below leaves it hidden; only the later
        // paths show it again.
        presentation.setEnabledAndVisible(false);
        Project project = anActionEvent.getProject();
        if (project == null) {
            return;
        }
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        // The action is shown only for projects whose target model is an OhosProjectModel.
        if (!(projectModel instanceof OhosProjectModel)) {
            return;
        }
        VirtualFile[] virtualFilesArray = anActionEvent.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY);
        // Also returns when ActionUtil.updatePresentationState reports true, keeping whatever
        // presentation state that call set.
        if (virtualFilesArray == null || virtualFilesArray.length == 0 || ActionUtil.updatePresentationState(anActionEvent)) {
            return;
        }

        // In safe mode the action is already hidden, and this also keeps it disabled.
        if (ActionUtil.isProjectInSafeMode(project)) {
            presentation.setEnabled(false);
            return;
        }
        List<ModuleModel> selectedModulesList = ModuleUtils.getSelectedModulesList(project, virtualFilesArray);
        int selectedModuleCount = selectedModulesList.size();
        // Selected files that belong to no module still show the action, with the make-all text.
        if (selectedModuleCount == 0) {
            presentation.setText(OhosBuildBundle.message("com.huawei.deveco.build.ohos.actions.MakeModuleAction.MakeAllModules"));
            presentation.setEnabledAndVisible(true);
            return;
        }
        presentation.setEnabledAndVisible(true);
        // More than three modules get a generic label instead of a name list; for example, four
        // selected modules show the make-selected text.
        if (selectedModuleCount > 3) {
            presentation.setText(OhosBuildBundle.message("com.huawei.deveco.build.ohos.actions.MakeModuleAction.MakeSelectedModules"));
            return;
        }
        // One module uses the singular prefix and two or three use the plural; for modules a and b
        // the text is the plural message followed by " 'a', 'b'".
        StringBuilder menuContext = new StringBuilder(OhosBuildBundle.message("com.huawei.deveco.build.ohos.actions.MakeModuleAction.MakeModule"));
        if (selectedModuleCount > 1) {
            menuContext = new StringBuilder(OhosBuildBundle.message("com.huawei.deveco.build.ohos.actions.MakeModuleAction.MakeModules"));
        }
        menuContext.append(" '").append(selectedModulesList.get(0).getModuleName()).append("'");
        // Starts at 1 because the first name was appended without a leading comma.
        for (int i = 1;i < selectedModuleCount;i++) {
            menuContext.append(",");
            menuContext.append(" '").append(selectedModulesList.get(i).getModuleName()).append("'");
        }
        presentation.setText(menuContext.toString());
    }
}
