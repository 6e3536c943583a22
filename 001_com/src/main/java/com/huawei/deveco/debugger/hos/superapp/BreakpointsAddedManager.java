/*
 * Keeps one process-wide list of breakpoints handed to addBreakpoint, so that all of them can
 * later be removed from a project's debugger together and the list emptied.
 */
package com.huawei.deveco.debugger.hos.superapp;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.breakpoints.XBreakpoint;

import java.util.LinkedList;
import java.util.List;

public class BreakpointsAddedManager {
    /**
     * Created eagerly when the class loads, and the private constructor leaves this as the only
     * instance that getInstance returns.
     */
    private static BreakpointsAddedManager instance=new BreakpointsAddedManager();
    private List<XBreakpoint> breakpointList;

    private BreakpointsAddedManager() {
        breakpointList = new LinkedList<>();
    }

    public static BreakpointsAddedManager getInstance(){
        return instance;
    }

    public void addBreakpoint(XBreakpoint breakpoint) {
        breakpointList.add(breakpoint);
    }

    public boolean hasBreakpoints() {
        return !breakpointList.isEmpty();
    }

    /**
     * Each recorded breakpoint is removed through the given project's breakpoint manager, under
     * the application write lock.
     */
    public void clearBreakpoints(Project project) {
        ApplicationManager.getApplication().runWriteAction(() -> {
            for (XBreakpoint breakpoint : breakpointList) {
                XDebuggerManager.getInstance(project).getBreakpointManager().removeBreakpoint(breakpoint);
            }
            // The list is cleared only after every removal call, so hasBreakpoints returns false
            // from then on.
            breakpointList.clear();
        });

    }
}
