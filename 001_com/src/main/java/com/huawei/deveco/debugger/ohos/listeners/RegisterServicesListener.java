/*
 * Sets up and tears down per-project debugger services. When a project opens, it starts the
 * WebSocket server on a pooled thread and subscribes the debug-process and hot-reload file-change
 * listeners. When a project closes, it removes the project's launch-info and executor map entries,
 * closes the socket on a pooled thread, stops the webpack watch and unregisters the file-change
 * listener.
 */
package com.huawei.deveco.debugger.ohos.listeners;

import com.huawei.deveco.debugger.ohos.run.app.info.OpenHarmonyLaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.tasks.OpenHarmonyLaunchTaskExecutor;
import com.huawei.deveco.debugger.ohos.uiviewer.server.socket.NioWebSocketServer;
import com.huawei.deveco.debugger.ohos.webpack.HotReloadFileChangeListener;
import com.huawei.deveco.debugger.ohos.webpack.HotReloadFileChangeManager;
import com.huawei.deveco.debugger.ohos.webpack.WebpackManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManagerListener;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.xdebugger.XDebuggerManager;

import org.jetbrains.annotations.NotNull;

/**
 * Activity Startup class to register the listeners.
 *
 */
public class RegisterServicesListener implements StartupActivity, ProjectManagerListener {
    @Override
    public void projectOpened(@NotNull Project project) {
        // The server socket is set up off the calling thread, so opening the project does not wait
        // for it.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            NioWebSocketServer.getInstance(project).initServerSocket();
        });
        registerDebugProcessListener(project);
    }

    @Override
    public void projectClosed(@NotNull Project project) {
        // Removes this project's entries from the shared static maps so they are not kept after
        // the project closes.
        OpenHarmonyLaunchAppInfo.APP_INFO_MAP.remove(project);
        OpenHarmonyLaunchTaskExecutor.EXECUTOR_MAP.remove(project);
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            NioWebSocketServer.getInstance(project).closeServerSocket();
        });
        // Close all the webpack process.
        WebpackManager.closeWatch(project);
        // Removes the listener that registerDebugProcessListener stored for this project.
        HotReloadFileChangeManager.delFileChangeListener(project);
    }

    /**
     * Does nothing; all setup is done in projectOpened.
     */
    @Override
    public void runActivity(@NotNull Project project) {
    }

    private void registerDebugProcessListener(Project project) {
        // Debug Process Listener
        project.getMessageBus().connect().subscribe(XDebuggerManager.TOPIC, new DebugProcessListener());
        // File Change Listener
        HotReloadFileChangeListener hotReloadFileChangeListener = new HotReloadFileChangeListener(project);
        // The same instance is stored in the manager and subscribed to VFS changes, so
        // projectClosed can look it up by project.
        HotReloadFileChangeManager.addFileChangeListener(project, hotReloadFileChangeListener);
        project.getMessageBus().connect().subscribe(VirtualFileManager.VFS_CHANGES, hotReloadFileChangeListener);
    }
}
