/*
 * Starts IntelliJ XDebugger sessions whose debug process is a DapXDebugProcess built by a
 * caller-supplied factory. The three overloads differ only in how the platform opens the session:
 * a tab named after the project with no icon, a session driven by an ExecutionEnvironment, or a
 * named tab that takes the run profile's icon and reuses the environment's content. Each passes
 * the factory through getInitStarter, so the platform calls it with the new session and the
 * process starts its background initialisation before it is handed back.
 */
package com.huawei.bitfun.intellij.start;

import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcessStarter;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public class XDebugSessionStartUtils {
    public static XDebugSession createXDebugSessionAndInit(Project project,
            Function<XDebugSession, ? extends DapXDebugProcess<?, ?>> processFunction) throws ExecutionException {
        // The null icon means the tab shows no run-profile icon; its title is the project name.
        return XDebuggerManager.getInstance(project).startSessionAndShowTab(project.getName(), null,
                getInitStarter(processFunction));
    }

    public static XDebugSession createXDebugSessionAndInit(Project project, ExecutionEnvironment environment,
            Function<XDebugSession, ? extends DapXDebugProcess<?, ?>> processFunction) throws ExecutionException {
        return XDebuggerManager.getInstance(project).startSession(environment, getInitStarter(processFunction));
    }

    public static XDebugSession createXDebugSessionAndInit(Project project, String sessionName,
            ExecutionEnvironment env, Function<XDebugSession, ? extends DapXDebugProcess<?, ?>> processFunction)
            throws ExecutionException {
        // The environment supplies both the icon and the content to reuse, so env must carry a run
        // profile.
        return XDebuggerManager.getInstance(project).startSessionAndShowTab(sessionName, env.getRunProfile().getIcon(),
                env.getContentToReuse(), false, getInitStarter(processFunction));
    }

    private static XDebugProcessStarter getInitStarter(
            Function<XDebugSession, ? extends DapXDebugProcess<?, ?>> processFunction) {
        return new XDebugProcessStarter() {
            @Override
            @NotNull
            public DapXDebugProcess<?, ?> start(@NotNull XDebugSession session) {
                // The factory receives the session the platform has just created, so the process
                // can be bound to it.
                DapXDebugProcess<?, ?> process = processFunction.apply(session);
                // Starting initialisation here means every session opened through these overloads
                // gets it, and callers cannot forget it.
                process.initInBackground();
                return process;
            }
        };
    }
}
