/*
 * Cleans up debug sessions when a watched process ends. Each termination callback removes every
 * collected session from the session manager and empties the list, which the runner also fills.
 * The second callback also disposes the launcher, either for a plain run execution or for a
 * connect-server launcher that is still running. It then detaches this listener from its handler.
 */
package com.huawei.deveco.ace.debug.run;

import com.huawei.dap.framework.DebugLauncherBase;
import com.huawei.deveco.ace.debug.run.launcher.ConnectServerLauncher;
import com.huawei.deveco.ohos.debugcommon.processhandler.DebugSessionManager;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.xdebugger.XDebugSession;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public class AceProcessListener extends ProcessAdapter {
    private final ProcessHandler myProcessHandler;
    /**
     * Counts termination callbacks. processWillTerminate and processTerminated each add one, so a
     * normal shutdown reaches 2.
     */
    private int myTerminationCount = 0;
    private final List<XDebugSession> sessionList;
    private final ExecutionEnvironment environment;
    private final AtomicBoolean mutiTab;
    /**
     * Null until setLauncher is called. With null, the second callback skips all disposal and only
     * removes the listener.
     */
    private DebugLauncherBase launcher = null;

    public AceProcessListener(ProcessHandler myProcessHandler,
        List<XDebugSession> sessionList, ExecutionEnvironment environment, AtomicBoolean mutiTab) {
        this.myProcessHandler = myProcessHandler;
        this.sessionList = sessionList;
        this.environment = environment;
        this.mutiTab = mutiTab;
    }

    public DebugLauncherBase getLauncher() {
        return launcher;
    }

    public void setLauncher(DebugLauncherBase launcher) {
        this.launcher = launcher;
    }

    @Override
    public void processTerminated(@NotNull ProcessEvent event) {
        processTerminationCallback();
    }

    @Override
    public void processWillTerminate(@NotNull ProcessEvent event, boolean willBeDestroyed) {
        processTerminationCallback();
    }

    private void processTerminationCallback() {
        // Sessions are unregistered on both callbacks, so whichever callback arrives first already
        // releases them.
        for (XDebugSession session : sessionList) {
            DebugSessionManager.removeDebugSession(session);
        }
        // The list is the same object the runner holds, so clearing it here also empties the
        // runner's view, and the next pass finds nothing to remove.
        sessionList.clear();
        myTerminationCount++;
        // Both terminate callbacks arrive here; finish cleanup only on the second one
        if (myTerminationCount != 2) {
            return;
        }
        // myTerminationCount == 2
        if (null != launcher) {
            // Run executor: dispose the launcher.
            if (environment.getExecutor() instanceof DefaultRunExecutor) {
                launcher.dispose();
            }
            // Connect server launcher that is still running: dispose it and reset the multi-tab flag.
            if (launcher instanceof ConnectServerLauncher && !((ConnectServerLauncher) launcher).isTerminate()) {
                launcher.dispose();
                // Sets the flag the runner created back to false, so that runner's state no longer
                // shows an active connect-server tab.
                mutiTab.setRelease(false);
            }
        }
        // Removing itself here means no later event on this handler runs the cleanup again.
        myProcessHandler.removeProcessListener(this);
    }
}
