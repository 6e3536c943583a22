/*
 * Starts the project-level debugging infrastructure when a project opens and tears it down when it
 * closes. On open, it collects XrayAbstractService extension points, starts the WebSocket server
 * on a pooled thread, initializes DebugSessionManager, and subscribes an
 * OhosXDebuggerManagerListener to debugger events. On close, it shuts down the server and then the
 * manager on a background thread. runActivity performs no work.
 */
package com.huawei.deveco.xraydebug.ohos.listener;

import com.huawei.deveco.xraydebug.ohos.debug.DebugSessionManager;
import com.huawei.deveco.xraydebug.ohos.provider.XrayAbstractService;
import com.huawei.deveco.xraydebug.ohos.viewer.server.socket.OpenHarmonyNioWebSocketServer;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManagerListener;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.xdebugger.XDebuggerManager;

import org.jetbrains.annotations.NotNull;

/**
 * Registration Services
 *
 */
public class OpenHarmonyRegisterServicesListener implements StartupActivity, ProjectManagerListener {
    private static final Logger LOGGER = Logger.getInstance(OpenHarmonyRegisterServicesListener.class);

    @Override
    public void projectOpened(@NotNull Project project) {
        XrayAbstractService.collectExtensionPoint();
        LOGGER.info("XrayAbstractService collectExtensionPoint...");
        // 打开工程的时候在后台线程初始化 WebSocket 服务
        ApplicationManager.getApplication().executeOnPooledThread(() -> OpenHarmonyNioWebSocketServer.getInstance(project).initServerSocket());

        // 打开工程的时候初始化调试器管理器
        DebugSessionManager.getInstance(project).init();
        // The subscription is made after the manager is initialized. connect() has no parent
        // disposable, so the connection lasts as long as the project's message bus.
        registerDebuggerMessageBus(project);
    }

    @Override
    public void projectClosed(@NotNull Project project) {
        // Both shutdown steps run in order on one pooled thread: the server socket closes before
        // the manager is reset.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            OpenHarmonyNioWebSocketServer.getInstance(project).closeServerSocket();
            DebugSessionManager.getInstance(project).projectClosed();
        });
    }

    @Override
    public void runActivity(@NotNull Project project) {
        // 目前 runActivity 不需要处理
    }

    private void registerDebuggerMessageBus(@NotNull Project project) {
        // 订阅监听服务
        project.getMessageBus().connect().subscribe(XDebuggerManager.TOPIC, new OhosXDebuggerManagerListener(project));
    }
}
