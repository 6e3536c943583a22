// Stand-in for the host's Java debugger: a context of a Java session (the session and the source position it shows).
package com.intellij.debugger.impl;

import com.intellij.debugger.SourcePosition;

public class DebuggerContextImpl {
    private final DebuggerSession myDebuggerSession;

    private final SourcePosition mySourcePosition;

    public DebuggerContextImpl(DebuggerSession debuggerSession, SourcePosition sourcePosition) {
        this.myDebuggerSession = debuggerSession;
        this.mySourcePosition = sourcePosition;
    }

    public DebuggerSession getDebuggerSession() {
        return myDebuggerSession;
    }

    public SourcePosition getSourcePosition() {
        return mySourcePosition;
    }
}
