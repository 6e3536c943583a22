// Stand-in for the host's debugger API: the project's debugger manager. It starts a session with the process the
// starter makes, shows its content, tells the XDebuggerManager.TOPIC listeners, and keeps the sessions until they stop.
package com.intellij.xdebugger.impl;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugProcessStarter;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XDebuggerManagerListener;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.impl.breakpoints.XBreakpointManagerImpl;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class XDebuggerManagerImpl extends XDebuggerManager {
    private static final Map<Project, XDebuggerManagerImpl> INSTANCES = new WeakHashMap<>();

    private final Project project;

    private final XBreakpointManagerImpl breakpointManager = new XBreakpointManagerImpl(this);

    private final XDebuggerWatchesManager watchesManager = new XDebuggerWatchesManager();

    private final List<XDebugSessionImpl> sessions = new CopyOnWriteArrayList<>();

    private XDebugSessionImpl currentSession;

    private XDebuggerManagerImpl(Project project) {
        this.project = project;
    }

    public static synchronized XDebuggerManagerImpl of(Project project) {
        return INSTANCES.computeIfAbsent(project, XDebuggerManagerImpl::new);
    }

    public Project getProject() {
        return project;
    }

    public XDebuggerWatchesManager getWatchesManager() {
        return watchesManager;
    }

    @Override
    public XBreakpointManager getBreakpointManager() {
        return breakpointManager;
    }

    @Override
    public XDebugSession[] getDebugSessions() {
        return sessions.toArray(new XDebugSession[0]);
    }

    @Override
    public XDebugSession getCurrentSession() {
        return currentSession;
    }

    @Override
    public <T extends XDebugProcess> List<? extends T> getDebugProcesses(Class<T> processClass) {
        List<T> processes = new ArrayList<>();
        for (XDebugSessionImpl session : sessions) {
            if (processClass.isInstance(session.getDebugProcess())) {
                processes.add(processClass.cast(session.getDebugProcess()));
            }
        }
        return processes;
    }

    @Override
    public XDebugSession startSession(ExecutionEnvironment environment, XDebugProcessStarter processStarter)
        throws ExecutionException {
        String name = environment.getRunProfile() == null ? "Debug" : environment.getRunProfile().getName();
        return start(name, environment, processStarter);
    }

    @Override
    public XDebugSession startSessionAndShowTab(String sessionName, RunContentDescriptor contentToReuse,
        XDebugProcessStarter starter) throws ExecutionException {
        // The contentToReuse argument is ignored in this stub, which always shows a new
        // descriptor, while the platform shows the session in place of that descriptor's tab.
        return start(sessionName, null, starter);
    }

    @Override
    public XDebugSession startSessionAndShowTab(String sessionName, Icon icon, RunContentDescriptor contentToReuse,
        boolean showToolWindowOnSuspendOnly, XDebugProcessStarter starter) throws ExecutionException {
        // The icon, contentToReuse and showToolWindowOnSuspendOnly arguments are all ignored in
        // this stub, while the platform uses them for the tab's icon, the reused tab and showing
        // the tool window only on a suspend.
        return start(sessionName, null, starter);
    }

    private XDebugSession start(String name, ExecutionEnvironment environment, XDebugProcessStarter processStarter)
        throws ExecutionException {
        XDebugSessionImpl session = new XDebugSessionImpl(this, name, environment);
        XDebugProcess process = processStarter.start(session);
        sessions.add(session);
        session.init(process);
        // the process's start is told first: its listeners pick their session's own listener when it becomes current
        publisher().processStarted(process);
        setCurrentSession(session);
        RunContentManager.getInstance(project).showRunContent(environment == null
            ? DefaultDebugExecutor.getDebugExecutorInstance() : environment.getExecutor(),
            session.getRunContentDescriptor());
        process.sessionInitialized();
        ProcessHandler handler = process.getProcessHandler();
        if (!handler.isStartNotified()) {
            handler.startNotify();
        }
        return session;
    }

    void setCurrentSession(XDebugSessionImpl session) {
        XDebugSessionImpl previous = currentSession;
        if (previous != session) {
            currentSession = session;
            publisher().currentSessionChanged(previous, session);
        }
    }

    void sessionStopped(XDebugSessionImpl session) {
        sessions.remove(session);
        publisher().processStopped(session.getDebugProcess());
        if (currentSession == session) {
            setCurrentSession(sessions.isEmpty() ? null : sessions.get(sessions.size() - 1));
        }
    }

    private XDebuggerManagerListener publisher() {
        return project.getMessageBus().syncPublisher(TOPIC);
    }
}
