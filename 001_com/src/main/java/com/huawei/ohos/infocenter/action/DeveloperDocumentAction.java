/*
 * An IntelliJ action that opens the API reference page inside the IDE. When invoked, it records
 * the event's project in a static field and builds a local page URL whose path segment and query
 * flag depend on the quick-start setting. It then has the project's APIMainPanel load that URL and
 * activates the "API Reference" tool window. update shows and enables the action only when
 * ProjectUtil reports a China country code. Two static maps of API method data are set and read
 * only through static accessors, and the action itself never touches them.
 */
package com.huawei.ohos.infocenter.action;

import com.huawei.ohos.infocenter.bean.api.APIMethodDTO;
import com.huawei.ohos.infocenter.component.APIMainPanel;
import com.huawei.ohos.infocenter.resources.DeveloperDocumentTextBundle;
import com.huawei.ohos.infocenter.resources.QuickStartShowConfigBundle;
import com.huawei.ohos.infocenter.util.FilePathUtil;
import com.huawei.ohos.infocenter.util.ProjectUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class DeveloperDocumentAction extends DumbAwareAction {
    /**
     * Static, so it is shared by every instance and every open project. Each actionPerformed call
     * overwrites it, storing null when the event carries no project.
     */
    private static Project project;
    private static final String DEVELOPER_DOCUMENT_ACTION_TITLE = "DeveloperDocument.action.title";
    private static final Logger LOGGER = Logger.getInstance(DeveloperDocumentAction.class);

    //储存sdk-ohos版本每个api方法的名字与对应的数据
    private static Map<String, List<APIMethodDTO>> ohosApiMethodNameMap;

    //储存sdk-hos版本每个api方法的名字与对应的数据
    private static Map<String, List<APIMethodDTO>> hosApiMethodNameMap;

    /**
     * Reassigned on each invocation that gets past the project checks.
     */
    private ToolWindow toolWindow;

    public DeveloperDocumentAction() {
        // The title comes from the text bundle key; the description is empty and there is no icon.
        super(DeveloperDocumentTextBundle.developerDocumentText(DEVELOPER_DOCUMENT_ACTION_TITLE), "", null);
        LOGGER.info("DeveloperDocumentAction is constructed");
    }

    public static void setProject(Project project) {
        DeveloperDocumentAction.project = project;
    }

    public static Project getProject() {
        return project;
    }

    public static void setHosApiMethodNameMap(Map<String, List<APIMethodDTO>> methodNameMap) {
        DeveloperDocumentAction.hosApiMethodNameMap = methodNameMap;
    }

    public static void setOhosApiMethodNameMap(Map<String, List<APIMethodDTO>> methodNameMap) {
        DeveloperDocumentAction.ohosApiMethodNameMap = methodNameMap;
    }

    public static Map<String, List<APIMethodDTO>> getHosApiMethodNameMap() {
        return hosApiMethodNameMap;
    }

    public static Map<String, List<APIMethodDTO>> getOhosApiMethodNameMap() {
        return ohosApiMethodNameMap;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        // The field is assigned before the null check, so getProject() returns null after an
        // invocation that had no project.
        project = anActionEvent.getProject();
        if (project == null) {
            LOGGER.info("project of developer document is null");
            return;
        }
        if (project.isDisposed()) {
            LOGGER.info("project of developer document is disposed");
            return;
        }
        String url = initJcefUrl();
        ToolWindowManager toolWindowManager = ToolWindowManager.getInstance(project);
        toolWindow = toolWindowManager.getToolWindow("API Reference");
        APIMainPanel apiMainPanel = APIMainPanel.getInstance(project);
        // The panel receives the new URL before the window is activated.
        apiMainPanel.refreshView(url);
        toolWindow.activate(null);
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        // Visibility and enablement follow the same flag, so outside the region the action is
        // hidden rather than greyed out.
        boolean isChinaRegion = ProjectUtil.isProjectChinaCountryCode();
        Presentation presentation = anActionEvent.getPresentation();
        presentation.setEnabled(isChinaRegion);
        presentation.setVisible(isChinaRegion);
        // %S upper-cases the boolean, so the log reads, for example, "Developer Documentation is
        // visible:TRUE".
        LOGGER.info(String.format("Developer Documentation is visible:%S", isChinaRegion));
    }

    /**
     * Example: with the flag true and "/" as separator, this yields root +
     * "/index.html#apiHome?info=/static/hos/JsEtsAPIReference&quickstartshow=true&pathId=1".
     * File.separator is also used inside the URL fragment, so on Windows those separators become
     * backslashes.
     */
    private String initJcefUrl() {
        return FilePathUtil.getLoadRootPath() + File.separator + "index.html#apiHome?info="
                + File.separator + "static" + File.separator
                + (QuickStartShowConfigBundle.INSTANCE.getQuickStartShow() ? "hos" : "ohos")
                + File.separator + "JsEtsAPIReference" + "&quickstartshow=" + QuickStartShowConfigBundle.INSTANCE.getQuickStartShow() + "&pathId=1";
    }
}
