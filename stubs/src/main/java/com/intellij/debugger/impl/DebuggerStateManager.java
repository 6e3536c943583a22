// Stand-in for the host's Java debugger: the current context of the Java sessions and the listeners told of its
// changes.
package com.intellij.debugger.impl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DebuggerStateManager {
    private final List<DebuggerContextListener> myListeners = new CopyOnWriteArrayList<>();

    private DebuggerContextImpl myContext;

    public void addListener(DebuggerContextListener listener) {
        myListeners.add(listener);
    }

    public void removeListener(DebuggerContextListener listener) {
        myListeners.remove(listener);
    }

    public DebuggerContextImpl getContext() {
        return myContext;
    }

    public void setState(DebuggerContextImpl context, DebuggerSession.Event event) {
        myContext = context;
        myListeners.forEach(listener -> listener.changeEvent(context, event));
    }
}
