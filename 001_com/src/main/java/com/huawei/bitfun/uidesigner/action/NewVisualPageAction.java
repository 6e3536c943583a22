/*
 * A menu action that opens NewVisualPageDialog for the selected file, using the ability name fixed
 * when NewVisualActionGroup created it. The group adds this action only when the selection is
 * under an ability's pages directory.
 */
package com.huawei.bitfun.uidesigner.action;

import com.huawei.bitfun.uidesigner.dialog.NewVisualPageDialog;
import com.huawei.bitfun.uidesigner.icon.Icons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.UIUtil;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * 可视化文件 '页面' 动作实现
 *
 */
public class NewVisualPageAction extends DumbAwareAction {
    private static final Logger logger = Logger.getInstance(NewVisualPageAction.class);

    private final String abilityName;

    public NewVisualPageAction(String abilityName) {
        // The icon follows the theme active when the action is created and does not change later.
        super("Page", null,
            UIUtil.isUnderDarcula() ? Icons.VISUAL_PAGE_DARK_ICON : Icons.VISUAL_PAGE_LIGHT_ICON);
        this.abilityName = abilityName;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        Optional<Project> project = Optional.ofNullable(anActionEvent.getProject());
        Optional<VirtualFile> file =
            Optional.ofNullable(CommonDataKeys.VIRTUAL_FILE.getData(anActionEvent.getDataContext()));
        // Returns quietly when no file is selected or no project is open.
        if (file.isEmpty() || project.isEmpty()) {
            return;
        }
        new NewVisualPageDialog(project.get(), abilityName, file.get()).show();
    }
}
