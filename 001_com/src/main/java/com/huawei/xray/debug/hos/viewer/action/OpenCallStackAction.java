/*
 * Opens the call stack tool window and feeds the stack data to the web page shown inside it.
 * openWindow registers the window on the right side the first time, fills it through
 * CallStackViewWindowFactory, and shows it, all on the UI thread. openStackView first makes sure
 * the window is visible. It then serialises the device serial list and the current method node
 * from StackData. Two seconds later it sends them as a callStack message through the project's
 * websocket server.
 */
package com.huawei.xray.debug.hos.viewer.action;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.model.ResponseInfo;
import com.huawei.deveco.xraydebug.ohos.viewer.server.socket.OpenHarmonyNioWebSocketServer;
import com.huawei.xray.debug.hos.stackview.StackData;
import com.huawei.xray.debug.hos.util.HosIconUtil;
import com.huawei.xray.debug.hos.viewer.ui.CallStackViewWindowFactory;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.RegisterToolWindowTask;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

public class OpenCallStackAction extends AnAction {
    public static final String WINDOW_ID = "Call Stack";
    private static final Logger LOG = Logger.getInstance(OpenCallStackAction.class);
    /**
     * Shared by every openStackView call; each call overwrites the same two keys before
     * serialising.
     */
    private static final JSONObject JSON_OBJECT = new JSONObject();

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        Project project = event.getProject();
        if (project == null) {
            LOG.warn("project is null");
            return;
        }
        openWindow(project);
    }

    /**
     * The caller blocks until the window is shown, because both branches go through invokeAndWait;
     * the send itself happens later.
     */
    public static void openStackView(Project project, List<String> deviceSerial) {
        ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow(WINDOW_ID);
        if (toolWindow == null) {
            openWindow(project);
        } else {
            // When the window already exists, it is only made available and shown, and its content
            // is not rebuilt.
            ApplicationManager.getApplication().invokeAndWait(() -> {
                toolWindow.setAvailable(true);
                toolWindow.show();
            });
        }
        JSON_OBJECT.put("deviceSerialNumber", deviceSerial);
        JSON_OBJECT.put("methodNode", StackData.getInstance().getMethodNode());
        // The JSON text is captured here, so the delayed send carries the values read now, even if
        // JSON_OBJECT changes before the timer fires.
        String res = JSON_OBJECT.toJSONString();
        // A new Timer fires once, 2000 ms later, on its own thread rather than the UI thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                OpenHarmonyNioWebSocketServer.getInstance(project).sendToPlugin(
                        "callStack", new ResponseInfo(res));
            }
        }, 2000);
    }

    /**
     * Registers a non-closable window only when none exists under WINDOW_ID, so the factory builds
     * content once per registration; the window is shown every time.
     */
    public static void openWindow(@NotNull Project project) {
        ApplicationManager.getApplication().invokeAndWait(() -> {
            ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow(WINDOW_ID);
            if (toolWindow == null) {
                toolWindow = ToolWindowManager.getInstance(project)
                        .registerToolWindow(RegisterToolWindowTask.notClosable(WINDOW_ID, ToolWindowAnchor.RIGHT));
                toolWindow.setIcon(HosIconUtil.STACK_FRAME_LIGHT);
                new CallStackViewWindowFactory().createToolWindowContent(project, toolWindow);
            }
            toolWindow.show(null);
        });
    }
}
