/*
 * Builds a tool window whose panel triggers cloud functions for the current project, offered only
 * when the project's cloud program service reports a cloud project. When the content is created,
 * the project's cloud project info is looked up and handed to the UI provider, whose root panel is
 * added as an untitled tab.
 */
package com.huawei.deveco.projectmgmt.agc.window;

import com.huawei.deveco.agc.projectmodel.CloudProgramProjectService;
import com.huawei.deveco.projectmgmt.agc.dialog.FunctionTriggerBasicUIProvider;
import com.huawei.deveco.projectmgmt.agc.model.AgcCloudProject;
import com.huawei.deveco.projectmgmt.agc.model.NewProjectManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;

import org.jetbrains.annotations.NotNull;

public class FunctionTriggerWindowFactory implements ToolWindowFactory, DumbAware {
    private static final String CLOUD_FUNCTIONS_REQUESTOR = "Cloud Functions Requestor";

    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        AgcCloudProject cloudProjectInfo = NewProjectManager.getCloudProjectInfo(project);
        FunctionTriggerBasicUIProvider functionTriggerWindow = new FunctionTriggerBasicUIProvider(project, cloudProjectInfo);
        // The false argument makes the tab non-lockable, and the empty title leaves the tab header
        // blank.
        Content content = ContentFactory.getInstance()
            .createContent(functionTriggerWindow.getRootPanel(), "", false);
        toolWindow.getContentManager().addContent(content);
    }

    @Override
    public boolean shouldBeAvailable(@NotNull Project project) {
        CloudProgramProjectService service = project.getService(CloudProgramProjectService.class);
        // The window is offered only when this returns true.
        return service.isCloudProject();
    }

    /**
     * Gives callers the window's name without exposing the constant.
     */
    public static String getToolWindowName() {
        return CLOUD_FUNCTIONS_REQUESTOR;
    }
}
