// Stand-in for the host's debugger API: hands the breakpoints of one type to a debug process as they are set and
// removed.
package com.intellij.xdebugger.breakpoints;

public abstract class XBreakpointHandler<B extends XBreakpoint<?>> {
    private final Class<? extends XBreakpointType<B, ?>> breakpointTypeClass;

    protected XBreakpointHandler(Class<? extends XBreakpointType<B, ?>> breakpointTypeClass) {
        this.breakpointTypeClass = breakpointTypeClass;
    }

    public abstract void registerBreakpoint(B breakpoint);

    public abstract void unregisterBreakpoint(B breakpoint, boolean temporary);

    public final Class<? extends XBreakpointType<B, ?>> getBreakpointTypeClass() {
        return breakpointTypeClass;
    }
}
