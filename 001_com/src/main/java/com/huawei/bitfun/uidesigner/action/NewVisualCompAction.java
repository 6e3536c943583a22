/*
 * A menu action that opens NewVisualCompDialog for the selected file, passing the ability name
 * that NewVisualActionGroup supplied when it built the action.
 */
package com.huawei.bitfun.uidesigner.action;

import com.huawei.bitfun.uidesigner.dialog.NewVisualCompDialog;
import com.huawei.bitfun.uidesigner.icon.Icons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.UIUtil;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * '自定义组件' 动作
 *
 */
public class NewVisualCompAction extends DumbAwareAction {
    private static final Logger logger = Logger.getInstance(NewVisualCompAction.class);

    /**
     * Fixed at construction; it may be empty, for example for stage-mode modules.
     */
    private final String abilityName;

    public NewVisualCompAction(String abilityName) {
        // The icon is chosen once, at creation, from the theme active at that moment.
        super("Component", null,
            UIUtil.isUnderDarcula() ? Icons.VISUAL_COMP_DARK_ICON : Icons.VISUAL_COMP_LIGHT_ICON);
        this.abilityName = abilityName;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        VirtualFile file = CommonDataKeys.VIRTUAL_FILE.getData(anActionEvent.getDataContext());
        Project project = anActionEvent.getProject();
        // Does nothing when there is no selected file or no open project.
        if (Objects.isNull(file) || Objects.isNull(project)) {
            return;
        }
        new NewVisualCompDialog(project, abilityName, file).show();
    }
}
