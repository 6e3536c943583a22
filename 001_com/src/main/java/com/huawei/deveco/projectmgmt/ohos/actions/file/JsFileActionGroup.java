/*
 * Groups the JavaScript-side file actions and shows them only when the selected file belongs to a
 * module whose language is JS or HML. The IDE calls update on each menu refresh. It resolves the
 * module model for the selected file and sets visibility from its language. The group is not a
 * popup, so its actions are listed directly in the parent menu.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.file;

import com.google.common.collect.ImmutableSet;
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

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class JsFileActionGroup extends DefaultActionGroup {
    /**
     * The group is shown when the module's language string equals the string form of either
     * UISyntax.JS or UISyntax.HML, and for every other language it is hidden.
     */
    private static final Set<String> UI_SYNTAX_SET = ImmutableSet.of(UISyntax.JS.toString(), UISyntax.HML.toString());

    public JsFileActionGroup() {
        super(ProjectMgmtBundle.message("group.js.file.text"), false);
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        VirtualFile virtualFile = anActionEvent.getData(CommonDataKeys.VIRTUAL_FILE);
        Project project = anActionEvent.getProject();
        // The project or the selected file can be missing from the event, and when no model comes
        // back the group is hidden.
        ModuleModel moduleModel = CommonProjectUtil.getSelectFileModuleModel(project, virtualFile);
        if (moduleModel != null && !StringUtil.isEmpty(moduleModel.getLanguage()) &&
            UI_SYNTAX_SET.contains(moduleModel.getLanguage())) {
            anActionEvent.getPresentation().setVisible(true);
        } else {
            anActionEvent.getPresentation().setVisible(false);
        }
    }
}
