// Stand-in for the host's debugger API: the project's debugger manager (its work is in impl.XDebuggerManagerImpl).
package com.intellij.xdebugger;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.impl.XDebuggerManagerImpl;

import javax.swing.Icon;
import java.util.List;

public abstract class XDebuggerManager {
    public static final Topic<XDebuggerManagerListener> TOPIC =
        new Topic<>("XDebuggerManager events", XDebuggerManagerListener.class);

    /**
     * The platform's getInstance asks the project for its XDebuggerManager service; this stub goes
     * to XDebuggerManagerImpl.of instead.
     */
    public static XDebuggerManager getInstance(Project project) {
        return XDebuggerManagerImpl.of(project);
    }

    public abstract XBreakpointManager getBreakpointManager();

    public abstract XDebugSession[] getDebugSessions();

    public abstract XDebugSession getCurrentSession();

    public abstract <T extends XDebugProcess> List<? extends T> getDebugProcesses(Class<T> processClass);

    public abstract XDebugSession startSessionAndShowTab(String sessionName, RunContentDescriptor contentToReuse,
        XDebugProcessStarter starter) throws ExecutionException;

    public abstract XDebugSession startSessionAndShowTab(String sessionName, Icon icon,
        RunContentDescriptor contentToReuse, boolean showToolWindowOnSuspendOnly, XDebugProcessStarter starter)
        throws ExecutionException;

    public abstract XDebugSession startSession(ExecutionEnvironment environment, XDebugProcessStarter processStarter)
        throws ExecutionException;
}
