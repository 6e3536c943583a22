/*
 * Runs a background task that starts the connect server with the session and callback given to the
 * constructor. If the start throws, the platform calls onThrowable, which logs the error and shows
 * an error notification on the task's project.
 */
package com.huawei.deveco.ace.debug.run.launcher;

import com.huawei.deveco.ace.debug.connectserver.ConnectServerSession;
import com.huawei.deveco.ace.debug.server.ConnectServer;
import com.huawei.deveco.ace.debug.server.message.CallBack;
import com.huawei.deveco.ace.debug.utils.AceDebuggerBundle;
import com.huawei.deveco.sourcemap.util.ProjectUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConnectServerStartTask extends Task.Backgroundable {
    private static final Logger LOG = Logger.getInstance(ConnectServerStartTask.class);
    private final ConnectServerSession connectServerSession;
    private final ConnectServer connectServer;
    private final CallBack callBack;

    public ConnectServerStartTask(ConnectServerSession connectServerSession, ConnectServer connectServer, CallBack callBack, @Nullable Project project, @NotNull String title) {
        super(project, title);
        this.connectServerSession = connectServerSession;
        this.connectServer = connectServer;
        this.callBack = callBack;
    }

    @Override
    public void run(@NotNull ProgressIndicator progressIndicator) {
        // Blocks the task's thread for as long as connectServer.start runs; the indicator is not
        // checked.
        connectServer.start(connectServerSession, callBack);
    }

    @Override
    public void onThrowable(@NotNull Throwable error) {
        LOG.info("ConnectServerStartTask#onThrowable error: The socket fails to send information.", error);
        // myProject is the project passed to super and may be null, since the constructor allows
        // it.
        ProjectUtils.notifyError("Connect Debug", AceDebuggerBundle.message("connect.send.message.error"), myProject);
    }
}
