/*
 * Menu action that makes sure a project directory holds one subdirectory per configured supported
 * resource name, creating any that are missing and then logging a success message. update always
 * hides it and sets the theme icon.
 */
package com.huawei.deveco.projectmgmt.agc.action;

import com.huawei.deveco.projectmgmt.agc.resources.UnifiedDevelopeConfigBundle;
import com.huawei.deveco.projectmgmt.agc.util.CloudDevelopIconUtil;
import com.huawei.deveco.projectmgmt.agc.util.EventLog;
import com.intellij.ide.IdeView;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.util.ui.UIUtil;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * 同步云程序
 *
 */
public class SyncCloudProjectAction extends AgcCloudDevelopAction {
    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        if (!isLogin(event.getProject())) {
            return;
        }
        IdeView ideView = event.getRequiredData(LangDataKeys.IDE_VIEW);
        PsiDirectory curDir = ideView.getOrChooseDirectory();
        if (curDir == null) {
            return;
        }
        // The success message is logged after syncProject returns, whether or not any subdirectory
        // was created.
        this.syncProject(curDir, event.getProject());
        EventLog.info(event.getProject(), "sync.cloud.program.succeed");
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        event.getPresentation().setVisible(false);
        event.getPresentation().setIcon(UIUtil.isUnderDarcula() ? CloudDevelopIconUtil.MENU_SYNC : CloudDevelopIconUtil.MENU_SYNC_LIGHT);
    }

    private void syncProject(PsiDirectory curDir, Project project) {
        // The configured list is split on commas with no trimming, so a value "a,b" yields the two
        // names "a" and "b". Subdirectories that already exist are left untouched.
        final String[] supportResource = UnifiedDevelopeConfigBundle.getBundleConfig("cloud.project.cur.support.resource").split(",");
        Arrays.stream(supportResource).forEach(resource -> {
            PsiDirectory subdirectory = curDir.findSubdirectory(resource);
            if(subdirectory == null) {
                // PSI changes need write access, so each missing directory is created inside its
                // own write action.
                ApplicationManager.getApplication().runWriteAction((Runnable) () -> curDir.createSubdirectory(resource));
            }
        });
    }

}
