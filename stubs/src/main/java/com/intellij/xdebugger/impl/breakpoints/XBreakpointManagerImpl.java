// Stand-in for the host's debugger API: keeps the project's breakpoints (the registered types' default ones first)
// and hands each one added, changed or removed to the debug sessions that run.
package com.intellij.xdebugger.impl.breakpoints;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XBreakpointType;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;
import com.intellij.xdebugger.impl.XDebugSessionImpl;
import com.intellij.xdebugger.impl.XDebuggerManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XBreakpointManagerImpl implements XBreakpointManager {
    private final XDebuggerManagerImpl debuggerManager;

    private final List<XBreakpoint<?>> breakpoints = new CopyOnWriteArrayList<>();

    private boolean defaultsAdded;

    public XBreakpointManagerImpl(XDebuggerManagerImpl debuggerManager) {
        this.debuggerManager = debuggerManager;
    }

    private synchronized void addDefaultBreakpoints() {
        if (defaultsAdded) {
            return;
        }
        defaultsAdded = true;
        for (XBreakpointType<?, ?> type : XBreakpointType.EXTENSION_POINT_NAME.getExtensionList()) {
            addDefaultBreakpoint(type);
        }
    }

    private <B extends XBreakpoint<P>, P extends XBreakpointProperties> void addDefaultBreakpoint(
        XBreakpointType<B, P> type) {
        B breakpoint = type.createDefaultBreakpoint(properties -> new XBreakpointBase<>(type, this, properties,
            new BreakpointState()));
        if (breakpoint != null) {
            breakpoints.add(breakpoint);
        }
    }

    public XLineBreakpointManager getLineBreakpointManager() {
        // This stub makes a new line-breakpoint manager on each call, unlike the host, which keeps
        // one for the life of the breakpoint manager.
        return new XLineBreakpointManager(this);
    }

    @Override
    public XBreakpoint<?>[] getAllBreakpoints() {
        addDefaultBreakpoints();
        return breakpoints.toArray(new XBreakpoint<?>[0]);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <B extends XBreakpoint<?>> Collection<? extends B> getBreakpoints(XBreakpointType<B, ?> type) {
        addDefaultBreakpoints();
        List<B> found = new ArrayList<>();
        for (XBreakpoint<?> breakpoint : breakpoints) {
            if (breakpoint.getType() == type) {
                found.add((B) breakpoint);
            }
        }
        return found;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <B extends XBreakpoint<?>> Collection<? extends B> getBreakpoints(
        Class<? extends XBreakpointType<B, ?>> typeClass) {
        addDefaultBreakpoints();
        List<B> found = new ArrayList<>();
        for (XBreakpoint<?> breakpoint : breakpoints) {
            if (typeClass.isInstance(breakpoint.getType())) {
                found.add((B) breakpoint);
            }
        }
        return found;
    }

    @Override
    public <T extends XBreakpointProperties> XLineBreakpoint<T> addLineBreakpoint(XLineBreakpointType<T> type,
        String fileUrl, int line, T properties) {
        XLineBreakpointImpl<T> breakpoint =
            new XLineBreakpointImpl<>(type, this, properties, new LineBreakpointState(fileUrl, line));
        added(breakpoint);
        return breakpoint;
    }

    @Override
    public <T extends XBreakpointProperties> XBreakpoint<T> addBreakpoint(XBreakpointType<XBreakpoint<T>, T> type,
        T properties) {
        XBreakpointBase<XBreakpoint<T>, T, BreakpointState> breakpoint =
            new XBreakpointBase<>(type, this, properties, new BreakpointState());
        added(breakpoint);
        return breakpoint;
    }

    private void added(XBreakpoint<?> breakpoint) {
        addDefaultBreakpoints();
        breakpoints.add(breakpoint);
        for (XDebugSession session : debuggerManager.getDebugSessions()) {
            ((XDebugSessionImpl) session).breakpointAdded(breakpoint);
        }
    }

    @Override
    public void removeBreakpoint(XBreakpoint<?> breakpoint) {
        if (breakpoints.remove(breakpoint)) {
            for (XDebugSession session : debuggerManager.getDebugSessions()) {
                ((XDebugSessionImpl) session).breakpointRemoved(breakpoint);
            }
        }
    }

    /** A breakpoint's settings changed: the sessions take it again (or drop it, when it was disabled). */
    public void fireBreakpointChanged(XBreakpoint<?> breakpoint) {
        if (!breakpoints.contains(breakpoint)) {
            return;
        }
        for (XDebugSession session : debuggerManager.getDebugSessions()) {
            ((XDebugSessionImpl) session).breakpointRemoved(breakpoint);
            ((XDebugSessionImpl) session).breakpointAdded(breakpoint);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <P extends XBreakpointProperties> XLineBreakpoint<P> findBreakpointAtLine(XLineBreakpointType<P> type,
        VirtualFile file, int line) {
        for (XBreakpoint<?> breakpoint : breakpoints) {
            if (breakpoint.getType() == type && breakpoint instanceof XLineBreakpoint<?> lineBreakpoint
                && lineBreakpoint.getLine() == line && file.getUrl().equals(lineBreakpoint.getFileUrl())) {
                return (XLineBreakpoint<P>) lineBreakpoint;
            }
        }
        return null;
    }
}
