/*
 * Deletes on the cloud the function named after the selected directory, once isLogin accepts the
 * event's project. The directory name and the project's cloud project info go to
 * FunctionService.deleteCloudFunction. update always hides the entry and only sets its text.
 */
package com.huawei.deveco.projectmgmt.agc.action;

import com.huawei.deveco.projectmgmt.agc.model.AgcCloudProject;
import com.huawei.deveco.projectmgmt.agc.model.NewProjectManager;
import com.huawei.deveco.projectmgmt.agc.resources.UnifiedDevelopeBundle;
import com.huawei.deveco.projectmgmt.agc.service.FunctionService;
import com.intellij.ide.IdeView;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.psi.PsiDirectory;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Delete cloud function menu function. The cloud function of the selected function directory is deleted on the cloud.
 *
 */
public class CloudFunctionDeleteAction extends AgcCloudDevelopAction {
    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        if (!isLogin(event.getProject())) {
            return;
        }

        IdeView ideView = event.getRequiredData(LangDataKeys.IDE_VIEW);
        PsiDirectory curDir = ideView.getOrChooseDirectory();
        // The function name is the directory's own name. requireNonNull throws when
        // getOrChooseDirectory returns no directory, so the action never goes on without a name.
        String functionName = Objects.requireNonNull(curDir).getName();

        AgcCloudProject cloudProjectInfo = NewProjectManager.getCloudProjectInfo(event.getProject());
        FunctionService.getInstance().deleteCloudFunction(functionName, cloudProjectInfo, event.getProject());
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        // The label comes from the plugin's message bundle even though the entry is then hidden.
        event.getPresentation().setText(UnifiedDevelopeBundle.message("action.functions.deleteCloudFunction.text.en"));
        event.getPresentation().setVisible(false);
    }
}
