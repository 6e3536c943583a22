/*
 * Opens the visual debug tool window and provides the action that triggers it. On first use,
 * openVisualDebugWindow registers the window on the right side, fills it through
 * VisualDebuggerWindowFactory and reports the debug start. On later calls it reloads the content
 * when ChannelSupervise asks for it, and in both cases it shows the window.
 * AddToVisualWatchesAction calls the same method before adding a watch. update enables the action
 * only for an open project outside time-travel mode while the WebSocket server is ready.
 */
package com.huawei.deveco.xraydebug.ohos.viewer.actions;

import com.huawei.deveco.xraydebug.ohos.provider.XrayAbstractService;
import com.huawei.deveco.xraydebug.ohos.util.BundleUtil;
import com.huawei.deveco.xraydebug.ohos.util.IconUtil;
import com.huawei.deveco.xraydebug.ohos.viewer.server.socket.ChannelSupervise;
import com.huawei.deveco.xraydebug.ohos.viewer.server.socket.OpenHarmonyNioWebSocketServer;
import com.huawei.deveco.xraydebug.ohos.viewer.ui.VisualDebuggerWindowFactory;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.RegisterToolWindowTask;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import org.jetbrains.annotations.NotNull;

public class OpenVisualDebugAction extends AnAction {
    /**
     * Serves both as the id used to look up and register the tool window and as the title of the
     * information dialogs in XAddToVisualWatchesAction.
     */
    public static final String VISUAL_DEBUG_TOOLS = "X-Ray Debugger";
    private static final Logger LOG = Logger.getInstance(OpenVisualDebugAction.class);

    /**
     * open visual debug toolWindow
     *
     * @param project open the current project, obtain by anActionEvent
     */
    public static void openVisualDebugWindow(@NotNull Project project) {
        ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow(VISUAL_DEBUG_TOOLS);
        if (toolWindow == null) {
            // The window is registered only when the lookup finds none, so content creation and
            // the trace-start notification run once per registration.
            toolWindow = ToolWindowManager.getInstance(project).registerToolWindow(RegisterToolWindowTask
                    .notClosable(VISUAL_DEBUG_TOOLS, ToolWindowAnchor.RIGHT));
            toolWindow.setIcon(IconUtil.DEBUG_TOOL_WINDOW_LIGHT);
            VisualDebuggerWindowFactory debuggerWindowFactory = new VisualDebuggerWindowFactory();
            debuggerWindowFactory.createToolWindowContent(project, toolWindow);

            // notify track service debug start
            XrayAbstractService.traceStart(project);
        } else {
            // An existing window keeps its content unless the channel supervisor reports that a
            // reload is needed.
            if (ChannelSupervise.getInstance(project).needReloadToolWindow()) {
                VisualDebuggerWindowFactory.getInstance(project).reLoadToolwindow();
            } else {
                LOG.info("The toolWindow is opened normally.");
            }
        }
        toolWindow.show(null);
    }

    /**
     * Open visual debug toolWindow window events
     *
     * @param anActionEvent action Event
     */
    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        Project project = anActionEvent.getProject();

        // judge if project is null
        if (project == null) {
            LOG.warn(BundleUtil.getDebuggerString("project.is.null"));
            return;
        }

        openVisualDebugWindow(project);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        // Disabled is set first so that each early return leaves the action disabled.
        e.getPresentation().setEnabled(false);
        Project project = e.getProject();
        if (project == null) {
            return;
        }
        XDebugSession session = XDebuggerManager.getInstance(project).getCurrentSession();
        if (XrayAbstractService.isTimeTravelDebugOpen(session)) {
            return;
        }
        // With a project and no time-travel session, enablement follows the readiness of the
        // project's WebSocket server.
        e.getPresentation().setEnabled(OpenHarmonyNioWebSocketServer.getInstance(project).isReady());
    }

}
