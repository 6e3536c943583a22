// Stand-in for the host's debugger API: hears debug processes start and stop and the current session change
// (published on XDebuggerManager.TOPIC of the project's message bus).
package com.intellij.xdebugger;

public interface XDebuggerManagerListener {
    default void processStarted(XDebugProcess debugProcess) {
    }

    default void processStopped(XDebugProcess debugProcess) {
    }

    default void currentSessionChanged(XDebugSession previousSession, XDebugSession currentSession) {
    }
}
