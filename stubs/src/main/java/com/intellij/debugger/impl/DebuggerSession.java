// Stand-in for the host's Java debugger: a Java (JDWP) session: its name, its debug process and the manager of its
// context.
package com.intellij.debugger.impl;

import com.intellij.debugger.engine.DebugProcessImpl;
import com.intellij.openapi.project.Project;

public class DebuggerSession {
    /** The changes of a session's context. */
    public enum Event {
        ATTACHED, CONTEXT, PAUSE, RESUME, STOP, DETACHED, REFRESH, DISPOSE
    }

    private final Project myProject;

    private final String mySessionName;

    private final DebugProcessImpl myDebugProcess;

    private final DebuggerStateManager myContextManager;

    public DebuggerSession(Project project, String sessionName, DebugProcessImpl debugProcess,
                           DebuggerStateManager contextManager) {
        this.myProject = project;
        this.mySessionName = sessionName;
        this.myDebugProcess = debugProcess;
        this.myContextManager = contextManager;
    }

    public Project getProject() {
        return myProject;
    }

    public String getSessionName() {
        return mySessionName;
    }

    public DebugProcessImpl getProcess() {
        return myDebugProcess;
    }

    public DebuggerStateManager getContextManager() {
        return myContextManager;
    }

    public void dispose() {
        myDebugProcess.stop(false);
        myContextManager.setState(new DebuggerContextImpl(this, null), Event.DISPOSE);
    }
}
