/*
 * A single shared instance remembers the breakpoints that were added, so they can all be removed
 * later in one step. addBreakpoint appends to a list. clearBreakpoints removes each stored
 * breakpoint from the project's breakpoint manager inside a write action, then empties the list.
 * The list is not synchronized.
 */
package com.huawei.deveco.ace.debug.hos.crossprocess;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;

import java.util.LinkedList;
import java.util.List;

/**
 * 该类用于管理添加的断点
 */
public class BreakpointsAddedManager {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static BreakpointsAddedManager instance = new BreakpointsAddedManager();

    private BreakpointsAddedManager() {
    };

    public static BreakpointsAddedManager getInstance() {
        return instance;
    }

    /**
     * LinkedList keeps insertion order; the same breakpoint added twice is stored twice.
     */
    private List<XBreakpoint<?>> breakpointList = new LinkedList<>();

    /**
     * 存断点
     * 
     * @param breakpoint 断点对象
     */
    public void addBreakpoint(XBreakpoint<?> breakpoint) {
        breakpointList.add(breakpoint);
    }

    /**
     * Tells whether any added breakpoint is stored.
     *
     * @return true when the list holds a breakpoint
     */
    public boolean hasBreakpoints() {
        return !breakpointList.isEmpty();
    }

    /**
     * 清空所有断点
     *
     * @param project 当前项目
     */
    public void clearBreakpoints(Project project) {
        // Removing breakpoints changes the IDE model, which IntelliJ allows only inside a write
        // action.
        ApplicationManager.getApplication().runWriteAction(() -> {
            for (XBreakpoint<?> breakpoint : breakpointList) {
                XBreakpointManager xBreakpointManager = XDebuggerManager.getInstance(project).getBreakpointManager();
                xBreakpointManager.removeBreakpoint(breakpoint);
            }
            // Emptied only after every removal, so hasBreakpoints returns false once the clear
            // completes.
            breakpointList.clear();
        });
    }
}
