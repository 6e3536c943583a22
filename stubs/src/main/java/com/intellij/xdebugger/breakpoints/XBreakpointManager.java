// Stand-in for the host's debugger API: the project's breakpoints (kept by impl.breakpoints.XBreakpointManagerImpl).
package com.intellij.xdebugger.breakpoints;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;

public interface XBreakpointManager {
    XBreakpoint<?>[] getAllBreakpoints();

    <B extends XBreakpoint<?>> Collection<? extends B> getBreakpoints(XBreakpointType<B, ?> type);

    <B extends XBreakpoint<?>> Collection<? extends B> getBreakpoints(Class<? extends XBreakpointType<B, ?>> typeClass);

    <T extends XBreakpointProperties> XLineBreakpoint<T> addLineBreakpoint(XLineBreakpointType<T> type, String fileUrl,
        int line, T properties);

    /** The same; a temporary breakpoint is not told apart here. */
    default <T extends XBreakpointProperties> XLineBreakpoint<T> addLineBreakpoint(XLineBreakpointType<T> type,
        String fileUrl, int line, T properties, boolean temporary) {
        // The temporary flag is dropped here. In the platform, the flag makes a breakpoint that is
        // removed once it is hit.
        return addLineBreakpoint(type, fileUrl, line, properties);
    }

    <T extends XBreakpointProperties> XBreakpoint<T> addBreakpoint(XBreakpointType<XBreakpoint<T>, T> type,
        T properties);

    void removeBreakpoint(XBreakpoint<?> breakpoint);

    <P extends XBreakpointProperties> XLineBreakpoint<P> findBreakpointAtLine(XLineBreakpointType<P> type,
        VirtualFile file, int line);
}
