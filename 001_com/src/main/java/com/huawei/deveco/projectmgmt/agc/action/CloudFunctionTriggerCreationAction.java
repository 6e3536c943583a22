/*
 * Creates on the cloud the triggers listed in a function directory's config file. The config is
 * parsed from the selected directory, and its function name falls back to the directory name when
 * empty. The cloud function with that name is then looked up, and its id is copied into the config
 * before the config is passed to FunctionService.createTriggerList. Exceptions from the cloud
 * calls are caught and only logged as warnings. update hides the entry and only sets its text.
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
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiDirectory;

import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Create a cloud function trigger menu function. The cloud function trigger of the function.json configuration file is created on the cloud.
 *
 */
public class CloudFunctionTriggerCreationAction extends AgcCloudDevelopAction {
    private static final Logger LOGGER = Logger.getInstance(CloudFunctionTriggerCreationAction.class);

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        if (!isLogin(event.getProject())) {
            return;
        }

        IdeView ideView = event.getRequiredData(LangDataKeys.IDE_VIEW);
        PsiDirectory curDir = ideView.getOrChooseDirectory();// The current directory is the function directory selected.
        if (curDir == null) {
            return;
        }
        // The action stops quietly when no directory is returned. A config that fails to parse is
        // only logged, and the action stops.
        CloudFunctionInfo functionConfigJson = FileUtil.getFunctionConfigJson(Objects.requireNonNull(curDir).getVirtualFile());
        if (null == functionConfigJson) {
            LOGGER.warn("Parse Function's config file failed! " + curDir.getName());
            return;
        }

        // StringUtils.isEmpty treats null and "" alike. With an empty name in directory "orders",
        // the parsed config itself is changed to "orders" and sent on with that name.
        if (StringUtils.isEmpty(functionConfigJson.getFunctionName())) {
            functionConfigJson.setFunctionName(curDir.getName());
        }

        String functionName = functionConfigJson.getFunctionName();
        AgcCloudProject cloudProjectInfo = NewProjectManager.getCloudProjectInfo(event.getProject());

        // Any exception from the lookup or the trigger creation is caught below and only logged,
        // so the user sees no error dialog from this block.
        try {
            Function cloudFunction = FunctionService.getInstance().getCloudFunction(functionName, cloudProjectInfo);
            if (null == cloudFunction) {
                // This call logs the error without a project argument and formats the message with
                // the resolved function name.
                EventLog.error("function.not.found", functionName);
                return;
            }

            // The id is set on the config object because that same object is what
            // createTriggerList receives.
            functionConfigJson.setFunctionId(cloudFunction.getId());
            FunctionService.getInstance().createTriggerList(functionConfigJson,cloudProjectInfo);
        } catch (Exception e) {
            LOGGER.warn("Create Cloud Function's trigger error!", e);
        }
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        event.getPresentation().setText(UnifiedDevelopeBundle.message("action.triggers.create.text.en"));
        event.getPresentation().setVisible(false);
    }
}
