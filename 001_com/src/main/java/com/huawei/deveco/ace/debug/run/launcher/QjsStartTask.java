/*
 * Performs the connection step of a QuickJS debug session on a background thread. It opens the
 * port forward, builds a service wrapper for the given host and port that writes to the console
 * printer, and starts the debug adapter server with that wrapper. Any throwable that escapes run
 * goes to onThrowable, which logs it and shows an error notification in the project.
 */
package com.huawei.deveco.ace.debug.run.launcher;

import com.huawei.dap.util.ProcessHandlerConsolePrinter;
import com.huawei.deveco.ace.debug.utils.AceDebuggerBundle;
import com.huawei.deveco.qjs.QjsDAPServer;
import com.huawei.deveco.qjs.message.QjsServiceWrapper;
import com.huawei.deveco.sourcemap.util.OpenForwardOperation;
import com.huawei.deveco.sourcemap.util.ProjectUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Qjs start task
 */
public class QjsStartTask extends Task.Backgroundable {
    private static final Logger LOG = Logger.getInstance(QjsStartTask.class);
    private final String host;
    private final int port;
    private final ProcessHandlerConsolePrinter consolePrinter;
    private final QjsDAPServer dapServer;
    private final OpenForwardOperation openForwardOperation;

    /**
     * the QjsStartTask
     *
     * @param project             the project
     * @param title               the title
     * @param openForwardOperation the operation
     * @param host                the host
     * @param port                the port
     * @param consolePrinter      the console printer
     * @param dapServer           the qjs dsp server
     */
    public QjsStartTask(@Nullable Project project, @NotNull String title, OpenForwardOperation openForwardOperation,
                        String host, int port, ProcessHandlerConsolePrinter consolePrinter, QjsDAPServer dapServer) {
        super(project, title);
        this.openForwardOperation = openForwardOperation;
        this.host = host;
        this.port = port;
        this.consolePrinter = consolePrinter;
        this.dapServer = dapServer;
    }

    @Override
    public void run(@NotNull ProgressIndicator indicator) {
        // The forward is created before the wrapper is built. QjsLauncher passes the same port
        // number to both this task and the forward operation.
        openForwardOperation.createForward();
        QjsServiceWrapper serviceWrapper = new QjsServiceWrapper(host, port, consolePrinter);
        // Nothing here catches exceptions, so a failure while building the wrapper or starting the
        // server reaches onThrowable.
        dapServer.start(serviceWrapper);
    }

    @Override
    public void onThrowable(@NotNull Throwable error) {
        // Logs at info level only. The notification uses myProject, which can be null because the
        // constructor accepts a nullable project.
        LOG.info("QjsStartTask#onThrowable error: The connection or sending information is abnormal.", error);
        ProjectUtils.notifyError("QuickJS debug", AceDebuggerBundle.message("qjs.debug.server.error"),
                this.myProject);
    }
}
