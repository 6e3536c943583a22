/*
 * Opens a test form for the cloud function named after the selected directory, after checking that
 * the user is logged in and that the function exists on the cloud. The lookup goes through
 * FunctionService.getCloudFunction with the project's cloud project info. A missing function is
 * reported through EventLog and no form opens. The entry's visibility comes from
 * ProjectUtil.isShowByParentDir, checked against the function directory name read from the config
 * bundle.
 */
package com.huawei.deveco.projectmgmt.agc.action;

import com.huawei.deveco.projectmgmt.agc.model.AgcCloudProject;
import com.huawei.deveco.projectmgmt.agc.model.Function;
import com.huawei.deveco.projectmgmt.agc.model.NewProjectManager;
import com.huawei.deveco.projectmgmt.agc.resources.UnifiedDevelopeBundle;
import com.huawei.deveco.projectmgmt.agc.resources.UnifiedDevelopeConfigBundle;
import com.huawei.deveco.projectmgmt.agc.service.FunctionService;
import com.huawei.deveco.projectmgmt.agc.util.DialogUtils;
import com.huawei.deveco.projectmgmt.agc.util.EventLog;
import com.huawei.deveco.projectmgmt.agc.util.ProjectUtil;
import com.intellij.ide.IdeView;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.psi.PsiDirectory;

import org.jetbrains.annotations.NotNull;

/**
 * Test cloud function menu function. The cloud function of the selected function directory is tested on the cloud.
 *
 */
public class CloudFunctionTestAction extends AgcCloudDevelopAction {
    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        if (!isLogin(event.getProject())) {
            return;
        }

        IdeView ideView = event.getRequiredData(LangDataKeys.IDE_VIEW);
        PsiDirectory curDir = ideView.getOrChooseDirectory();
        AgcCloudProject cloudProjectInfo = NewProjectManager.getCloudProjectInfo(event.getProject());
        // With no directory chosen the action stops with no message.
        if (null == curDir) {
            return;
        }

        String fileName = curDir.getName();// folder name
            // The result only serves as an existence check. The form receives the name and the
            // cloud project info, not this object.
            Function remoteFunctionInfo = FunctionService.getInstance().getCloudFunction(fileName, cloudProjectInfo);
        if (null == remoteFunctionInfo) {
            // The "function.not.found" message is formatted with the directory name and logged
            // against the project.
            EventLog.error(event.getProject(), "function.not.found", fileName);
            return;
        }

        // The form title is fixed text. The directory name is passed as the function to test.
        DialogUtils.showTestFunctionForm(event.getProject(), "Test Remote Function", fileName, cloudProjectInfo);
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        event.getPresentation().setText(UnifiedDevelopeBundle.message("action.functions.testCloudFunction.text.en"));
        // Unlike the delete and trigger actions, this entry can be visible, depending on the
        // parent directory check.
        event.getPresentation().setVisible(ProjectUtil.isShowByParentDir(event, UnifiedDevelopeConfigBundle.getBundleConfig("cloud.project.dir.second.level.name.function")));
    }
}
