/*
 * Menu action that mirrors remote cloud functions as local folders. It looks up the project's
 * cloud info, asks FunctionService for the remote function names and creates a subdirectory for
 * each one not already present in the chosen directory, logging start and success. update sets its
 * localized text and theme icon but always hides it.
 */
package com.huawei.deveco.projectmgmt.agc.action;

import com.huawei.deveco.projectmgmt.agc.model.AgcCloudProject;
import com.huawei.deveco.projectmgmt.agc.model.NewProjectManager;
import com.huawei.deveco.projectmgmt.agc.resources.UnifiedDevelopeBundle;
import com.huawei.deveco.projectmgmt.agc.service.FunctionService;
import com.huawei.deveco.projectmgmt.agc.util.CloudDevelopIconUtil;
import com.huawei.deveco.projectmgmt.agc.util.EventLog;
import com.intellij.ide.IdeView;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiDirectory;
import com.intellij.util.ui.UIUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 同步多个云函数
 *
 */
public class SyncMultipCloudFunctionAction extends AgcCloudDevelopAction {
    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        if (!isLogin(event.getProject())) {
            return;
        }
        IdeView ideView = event.getRequiredData(LangDataKeys.IDE_VIEW);
        PsiDirectory curDir = ideView.getOrChooseDirectory();
        if(curDir == null) {
            return;
        }
        final AgcCloudProject cloudProjectInfo = NewProjectManager.getCloudProjectInfo(event.getProject());
        List<String> remoteFunctions = FunctionService.getInstance().getRemoteFunctionListByProjectId(cloudProjectInfo);
        // With no remote functions it logs a notice and stops before the start message, so nothing
        // is created.
        if (remoteFunctions.isEmpty()) {
            EventLog.info("no.functions.founded.in.remote");
            return;
        }
        EventLog.info("sync.cloud.functions.start");
        // Names already present as subdirectories are skipped: with remote names "f1" and "f2" and
        // only "f1" existing, only "f2" is created. Each creation runs in its own write action, as
        // PSI changes require.
        remoteFunctions.forEach(dir -> {
            PsiDirectory subdirectory = curDir.findSubdirectory(dir);
            if(subdirectory == null) {
                ApplicationManager.getApplication().runWriteAction((Runnable) () -> curDir.createSubdirectory(dir));
            }
        });
        EventLog.info("sync.cloud.functions.success");
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        event.getPresentation().setText(UnifiedDevelopeBundle.message("action.functions.syncMultipCloudFunction.text.en"));
        event.getPresentation().setVisible(false);
        event.getPresentation().setIcon(UIUtil.isUnderDarcula() ? CloudDevelopIconUtil.MENU_SYNC : CloudDevelopIconUtil.MENU_SYNC_LIGHT);
    }
}
