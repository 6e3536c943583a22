/*
 * Deletes on the cloud the triggers of the function in the selected directory. The function name
 * comes from the directory's config when it parses and has a non-empty name, and from the
 * directory name otherwise. The cloud function is then looked up by that name, and its id, the
 * name and the project's cloud project info go to FunctionService.deleteTriggerList. update hides
 * the entry and only sets its text.
 */
package com.huawei.deveco.projectmgmt.agc.action;

import com.huawei.deveco.projectmgmt.agc.model.AgcCloudProject;
import com.huawei.deveco.projectmgmt.agc.model.CloudFunctionInfo;
import com.huawei.deveco.projectmgmt.agc.model.Function;
import com.huawei.deveco.projectmgmt.agc.model.NewProjectManager;
import com.huawei.deveco.projectmgmt.agc.resources.UnifiedDevelopeBundle;
import com.huawei.deveco.projectmgmt.agc.service.FunctionService;
import com.huawei.deveco.projectmgmt.agc.util.EventLog;
import com.huawei.deveco.projectmgmt.agc.util.FileUtil;
import com.intellij.ide.IdeView;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.psi.PsiDirectory;

import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Delete cloud function triggers menu function. The triggers of the selected cloud function are deleted on the cloud.
 *
 */
public class CloudFunctionTriggerManageAction extends AgcCloudDevelopAction {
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
        // A null or unnamed config is tolerated here: the directory name is used instead.
        // The action has already returned when no directory is chosen.
        CloudFunctionInfo functionConfigJson = FileUtil.getFunctionConfigJson(Objects.requireNonNull(curDir).getVirtualFile());
        String functionName = curDir.getName();
        // In directory "orders" with config name "orderSvc", the name used is "orderSvc". A
        // missing config or an empty name keeps "orders". The parsed config is only read, never
        // changed.
        if (null != functionConfigJson && StringUtils.isNotEmpty(functionConfigJson.getFunctionName())) {
            functionName = functionConfigJson.getFunctionName();
        }

        AgcCloudProject cloudProjectInfo = NewProjectManager.getCloudProjectInfo(event.getProject());

        // No exception handling surrounds these service calls, so anything they throw leaves
        // actionPerformed.
        Function cloudFunction = FunctionService.getInstance().getCloudFunction(functionName, cloudProjectInfo);
        if (null == cloudFunction) {
            EventLog.error("function.not.found", functionName);
            return;
        }

        // The function is identified for deletion by the id from the cloud lookup, not by any id
        // in the local config.
        FunctionService.getInstance().deleteTriggerList(cloudFunction.getId(), functionName,cloudProjectInfo);
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        event.getPresentation().setText(UnifiedDevelopeBundle.message("action.triggers.delete.text.en"));
        event.getPresentation().setVisible(false);
    }
}
