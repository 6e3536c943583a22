// Stand-in for the host's Java debugger: hears the changes of a Java session's context (attached, paused, resumed ...).
package com.intellij.debugger.impl;

public interface DebuggerContextListener {
    void changeEvent(DebuggerContextImpl newContext, DebuggerSession.Event event);
}
