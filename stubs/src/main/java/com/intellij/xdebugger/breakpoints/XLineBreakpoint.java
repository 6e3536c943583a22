// Stand-in for the host's debugger API: a breakpoint on a line of a file.
package com.intellij.xdebugger.breakpoints;

public interface XLineBreakpoint<P extends XBreakpointProperties> extends XBreakpoint<P> {
    int getLine();

    String getFileUrl();

    String getPresentableFilePath();

    String getShortFilePath();

    @Override
    XLineBreakpointType<P> getType();

    boolean isTemporary();

    void setTemporary(boolean temporary);
}
