package com.huawei.deveco.ace.debug.run.launcher;

import com.github.kklisura.cdt.services.exceptions.WebSocketServiceException;
import com.huawei.deveco.ace.debug.utils.AceDebuggerBundle;
import com.huawei.deveco.panda.PandaDAPServer;
import com.huawei.deveco.panda.message.DevToolsServiceWrapper;
import com.huawei.deveco.sourcemap.util.OpenForwardOperation;
import com.huawei.deveco.sourcemap.util.ProjectUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Panda start task
 */
public class PandaStartTask extends Task.Backgroundable {
    private static final Logger LOG = Logger.getInstance(PandaStartTask.class);
    private final int wsPort;
    private final PandaDAPServer pandaDAPServer;
    private final OpenForwardOperation openForwardOperation;

    /**
     * Instantiates a new Panda start task.
     *
     * @param project              the project
     * @param title                the task title
     * @param openForwardOperation the forward operation
     * @param wsPort               the socket port
     * @param pandaDAPServer       the panda debug adapter protocol server
     */
    public PandaStartTask(@Nullable Project project, @NotNull String title,
                          OpenForwardOperation openForwardOperation, int wsPort, PandaDAPServer pandaDAPServer) {
        super(project, title);
        this.openForwardOperation = openForwardOperation;
        this.wsPort = wsPort;
        this.pandaDAPServer = pandaDAPServer;
    }

    /**
     * Runs off the UI thread. The forward is created first, then a WebSocket is opened to
     * localhost at wsPort, so wsPort is expected to be the local end of that forward.
     */
    @Override
    public void run(@NotNull ProgressIndicator indicator) {
        // create forward
        openForwardOperation.createForward();
        DevToolsServiceWrapper devToolsServiceWrapper = null;
        try {
            devToolsServiceWrapper =
                    new DevToolsServiceWrapper("ws://localhost:" + this.wsPort);
        } catch (WebSocketServiceException exception) {
            // A failed connect is logged. The wrapper stays null and the task returns below
            // after notifying the user.
            LOG.info("socket connect exception.", exception);
        }
        if (null == devToolsServiceWrapper) {
            LOG.info("serviceWrapper create fail.");
            ProjectUtils.notifyError("Panda Debug", AceDebuggerBundle.message("debug.server.error"), this.myProject);
            return;
        }
        pandaDAPServer.start(devToolsServiceWrapper);
    }

    /**
     * Called for anything else that run throws, including from createForward or
     * pandaDAPServer.start.
     */
    @Override
    public void onThrowable(@NotNull Throwable error) {
        LOG.info("PandaStartTask#onThrowable error: connect panda debug server exception.", error);
        ProjectUtils.notifyError("Panda Debug", AceDebuggerBundle.message("debug.server.error"), this.myProject);
    }
}
