/*
 * Menu action for syncing a single cloud function. update sets its localized text and theme icon
 * but always hides it. actionPerformed only runs checks: it returns early when isLogin is false,
 * no directory is chosen or no saved path exists, and then requires the chosen directory's parent
 * to be non-null.
 */
package com.huawei.deveco.projectmgmt.agc.action;

import com.huawei.deveco.projectmgmt.agc.resources.UnifiedDevelopeBundle;
import com.huawei.deveco.projectmgmt.agc.util.CloudDevelopIconUtil;
import com.huawei.deveco.projectmgmt.agc.util.ProjectUtil;
import com.intellij.ide.IdeView;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.psi.PsiDirectory;
import com.intellij.util.ui.UIUtil;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * 同步云函数
 *
 */
public class SyncCloudFunctionAction extends AgcCloudDevelopAction {
    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        if (!isLogin(event.getProject())) {
            return;
        }
        IdeView ideView = event.getRequiredData(LangDataKeys.IDE_VIEW);
        // Prompts for a directory when the view offers several, and yields null if none is chosen.
        PsiDirectory curDir = ideView.getOrChooseDirectory();
        if(curDir == null) {
            return;
        }
        String savePath = ProjectUtil.getSavedPath(event);
        if (savePath == null) {
            return;
        } else {
            // Throws NullPointerException when the chosen directory has no parent.
            Objects.requireNonNull(curDir.getParent());
        }
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        event.getPresentation().setText(UnifiedDevelopeBundle.message("action.functions.syncCloudFunction.text.en"));
        event.getPresentation().setVisible(false);
        event.getPresentation().setIcon(UIUtil.isUnderDarcula() ? CloudDevelopIconUtil.MENU_SYNC : CloudDevelopIconUtil.MENU_SYNC_LIGHT);
    }
}
