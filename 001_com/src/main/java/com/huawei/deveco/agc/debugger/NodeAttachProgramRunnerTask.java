/*
 * Background task that attaches the IDE debugger to a Node process on a given port. run calls
 * execute, which obtains a launcher from prepareLauncher in a nested background task. It then
 * opens a debug session tab on the UI thread, and the session's starter builds a DAP debug process
 * from that launcher. After the session opens, the debug process and the launcher are started. The
 * session's process handler is then wired to the launcher's console printer, to a cleanup listener
 * and to the project's CloudProgramProjectService.
 */
package com.huawei.deveco.agc.debugger;

import com.huawei.ace.lsp.JavaScriptDebuggerEditorsProvider;
import com.huawei.dap.debug.DAPXDebugProcess;
import com.huawei.dap.debug.EditorsProviderFactory;
import com.huawei.dap.debug.breakpoints.DAPBreakpointManager;
import com.huawei.dap.framework.DebugLauncherBase;
import com.huawei.dap.util.ProcessHandlerConsolePrinter;
import com.huawei.deveco.ace.debug.breakpoint.AceLineBreakpointType;
import com.huawei.deveco.ace.debug.psi.JavaScriptPsiHelper;
import com.huawei.deveco.agc.projectmodel.CloudProgramProjectService;
import com.huawei.deveco.projectmgmt.agc.run.CloudFunctionsConfigurationOptions;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.xdebugger.DefaultDebugProcessHandler;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugProcessStarter;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import java.util.concurrent.CompletionException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;

/**
 * Run debugger environment
 *
 */
public class NodeAttachProgramRunnerTask extends Task.Backgroundable {
    private static final Logger LOG = Logger.getInstance(NodeAttachProgramRunnerTask.class);

    private final ExecutionEnvironment environment;
    private final CloudFunctionsConfigurationOptions functionConfigInfo;
    private final ProcessHandlerConsolePrinter consolePrinter;

    /**
     * Debug port, passed unchanged to NodeAttachLauncher.
     */
    private final int port;

    public NodeAttachProgramRunnerTask(ExecutionEnvironment env, int port, CloudFunctionsConfigurationOptions functionsConfigurationOptions) {
        super(env.getProject(), "Launch ...");
        this.environment = env;
        this.functionConfigInfo = functionsConfigurationOptions;
        // The printer starts bound to a new DefaultDebugProcessHandler; createDebugSession later
        // gives the launcher's printer the session's real handler.
        consolePrinter = new ProcessHandlerConsolePrinter();
        consolePrinter.setProcessHandler(new DefaultDebugProcessHandler());
        this.port = port;
    }

    @Override
    public void run(@NotNull ProgressIndicator indicator) {
        indicator.setIndeterminate(false);
        indicator.setText(getTitle());

        // run overrides a method that declares no checked exceptions, so an ExecutionException is
        // wrapped in an unchecked CompletionException.
        try {
            execute();
        } catch (ExecutionException e) {
            throw new CompletionException(e);
        }
    }

    public void execute() throws ExecutionException {
        // The continuation runs only after the launcher promise resolves; a rejected promise is
        // reported through LOG.error and is not thrown to the caller.
        prepareLauncher().then(debugLauncher -> {
            // Opening the debug session touches the UI, so it runs on the event dispatch thread,
            // and invokeAndWait blocks the continuation until it finishes.
            ApplicationManager.getApplication().invokeAndWait(() -> {
                try {
                    createDebugSession(debugLauncher);
                } catch (ExecutionException e) {
                    throw new CompletionException(e);
                }
            });
            // The mapped value is not used; null only satisfies the return type that then expects.
            return null;
        }).onError(LOG::error);
    }

    private void createDebugSession(DebugLauncherBase launcher) throws ExecutionException {
        XDebugProcessStarter starter = new XDebugProcessStarter() {
            @NotNull
            @Override
            public XDebugProcess start(@NotNull XDebugSession session) {
                // Pause is enabled, and breakpoints are limited to the AceLineBreakpointType line
                // type.
                session.setPauseActionSupported(true);
                DAPBreakpointManager breakpointManager = new DAPBreakpointManager(new Class[]{AceLineBreakpointType.class});
                EditorsProviderFactory editorsProviderFactory = () -> new JavaScriptDebuggerEditorsProvider();

                // The task's console printer is passed in, so debug-process output and launcher
                // output go to the same printer object.
                DAPXDebugProcess debugProcess = new DAPXDebugProcess(session, launcher.getDspClient(), launcher, breakpointManager,
                    editorsProviderFactory, consolePrinter);
                debugProcess.setPsiHelper(new JavaScriptPsiHelper(getProject()));
                return debugProcess;
            }
        };

        String sessionName = environment.getRunProfile().getName();
        XDebuggerManager debuggerManager = XDebuggerManager.getInstance(environment.getProject());

        RunContentDescriptor contentToReuse = environment.getContentToReuse();
        // For a run profile named myFunc, the tab is titled "Attach to myFunc", and the
        // environment's previous content is reused if there is any.
        XDebugSession session = debuggerManager.startSessionAndShowTab("Attach to " + sessionName,
            AllIcons.Debugger.AttachToProcess,
            contentToReuse, false, starter);
        session.setBreakpointMuted(false);

        ((DAPXDebugProcess) session.getDebugProcess()).start();
        // The launcher starts only after the DAP debug process has been started; that cast holds
        // because the starter above always returns a DAPXDebugProcess.
        launcher.start();

        // The cast to NodeAttachLauncher in the next statement holds because createDebugLauncher
        // only ever builds that type.
        ProcessHandler newProcessHandler = session.getDebugProcess().getProcessHandler();
        ((NodeAttachLauncher) launcher).consolePrinter.setProcessHandler(newProcessHandler);
        // The listener disposes the environment and destroys this handler when the process
        // terminates.
        newProcessHandler.addProcessListener(new NodeAttachProcessListener(newProcessHandler, environment));

        // The attached process handler is recorded in the project-level
        // CloudProgramProjectService.
        CloudProgramProjectService cloudProjectService = environment.getProject().getService(CloudProgramProjectService.class);
        cloudProjectService.setDebugAttachProcessHandler(newProcessHandler);
    }

    /**
     * Creates the launcher in a separate backgroundable task and returns a promise that resolves
     * to it. A failure to run the task is rethrown as ExecutionException. If createDebugLauncher
     * throws, the promise is never resolved, so the continuation in execute never runs.
     */
    @NotNull
    private Promise<DebugLauncherBase> prepareLauncher() throws ExecutionException {
        AsyncPromise<DebugLauncherBase> promise = new AsyncPromise<>();

        Task task = new Task.Backgroundable(environment.getProject(), "Preparing launcher\u2026") {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                DebugLauncherBase launcher = createDebugLauncher(consolePrinter);
                promise.setResult(launcher);
            }
        };

        try {
            ProgressManager.getInstance().run(task);
        } catch (Exception e) {
            throw new ExecutionException(e);
        }
        return promise;
    }

    private DebugLauncherBase createDebugLauncher(ProcessHandlerConsolePrinter consolePrinter) {
        return new NodeAttachLauncher(getProject(), port, functionConfigInfo, consolePrinter);
    }
}
