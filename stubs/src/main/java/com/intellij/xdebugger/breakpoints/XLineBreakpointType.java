// Stand-in for the host's debugger API: a kind of breakpoint set on a line of a file.
package com.intellij.xdebugger.breakpoints;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;

public abstract class XLineBreakpointType<P extends XBreakpointProperties> extends XBreakpointType<XLineBreakpoint<P>, P> {
    protected XLineBreakpointType(String id, String title) {
        super(id, title);
    }

    public abstract P createBreakpointProperties(VirtualFile file, int line);

    public boolean canPutAt(VirtualFile file, int line, Project project) {
        return false;
    }

    @Override
    public String getDisplayText(XLineBreakpoint<P> breakpoint) {
        return breakpoint.getPresentableFilePath() + ":" + (breakpoint.getLine() + 1);
    }

    public String getShortText(XLineBreakpoint<P> breakpoint) {
        return breakpoint.getShortFilePath() + ":" + (breakpoint.getLine() + 1);
    }

    public XDebuggerEditorsProvider getEditorsProvider(XLineBreakpoint<P> breakpoint, Project project) {
        return null;
    }
}
