/*
 * Attaches a Java debugger to a virtual machine described by a prepared debug environment, then
 * opens an XDebugger tab for it. attachVirtualMachine first attaches through DebuggerManagerEx.
 * Only when that returns a session does it start an XDebugger session, whose process wraps the
 * attached session in SuperAppJavaDebugProcess. getInstance builds a fresh manager on each call,
 * and that manager holds only the project and module it was given.
 */
package com.huawei.deveco.debugger.hos.superapp;

import com.huawei.deveco.debugger.hos.utils.ResourceLoader;
import com.intellij.debugger.DebugEnvironment;
import com.intellij.debugger.DebugUIEnvironment;
import com.intellij.debugger.DebuggerManagerEx;
import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugProcessStarter;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SuperAppDebuggerPanelsManager {
    private final Project project;
    private final Module module;

    public SuperAppDebuggerPanelsManager(Project project, Module module) {
        this.project = project;
        this.module = module;
    }

    @NotNull
    @Contract("_ -> new")
    public static SuperAppDebuggerPanelsManager getInstance(Project project, Module module) {
        return new SuperAppDebuggerPanelsManager(project, module);
    }


    @Nullable
    public RunContentDescriptor attachVirtualMachine(DebugUIEnvironment environment) throws ExecutionException {
        DebugEnvironment modelEnvironment = environment.getEnvironment();
        // If the attach fails and returns null, no tab is opened and the caller receives null.
        DebuggerSession debuggerSession = DebuggerManagerEx.getInstanceEx(project).attachVirtualMachine(modelEnvironment);
        if (debuggerSession == null) {
            return null;
        }
        XDebuggerManager xDebuggerManager = XDebuggerManager.getInstance(project);
        // The tab is titled with the session name, a hyphen and the module name, so session app
        // with module entry gives app-entry. Passing false shows the tool window at once instead
        // of waiting for the first suspend.
        XDebugSession debugSession = xDebuggerManager.startSessionAndShowTab(modelEnvironment.getSessionName() + "-" + module.getName(), ResourceLoader.SUPER_APP, environment.getReuseContent(), false, new XDebugProcessStarter() {
            @NotNull
            public XDebugProcess start(XDebugSession session) {
                if (session == null) {
                    return null;
                } else {
                    return new SuperAppJavaDebugProcess(project, session, debuggerSession);
                }
            }
        });
        // Returns the run content descriptor of the newly opened debug tab.
        return debugSession.getRunContentDescriptor();
    }
}
