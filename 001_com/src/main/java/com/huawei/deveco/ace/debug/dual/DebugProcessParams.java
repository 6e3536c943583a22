/*
 * Carries the session-side inputs from DualProgramRunner.createDebugProcess into the
 * DualDebugProcess constructor. The runner fills every field through the setters, and the process
 * then reads them once while it is being constructed. Nothing checks for unset values, so a field
 * left null is passed on as null.
 */
package com.huawei.deveco.ace.debug.dual;

import com.huawei.dap.debug.EditorsProviderFactory;
import com.huawei.dap.debug.breakpoints.BreakpointHandlerProviders;
import com.huawei.dap.framework.DebugLauncherBase;
import com.huawei.dap.util.ProcessHandlerConsolePrinter;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyLaunchStatus;
import com.intellij.xdebugger.XDebugSession;

/**
 * 调试进程参数
 */
public class DebugProcessParams {
    private XDebugSession debugSession;
    /**
     * The launcher that DualDebugProcess hands to its superclass both as this value and, through
     * getDspClient(), as the client. It must be set before the process is built, or the
     * constructor fails on the null.
     */
    private DebugLauncherBase disposable;
    private BreakpointHandlerProviders handlerProvider;
    private EditorsProviderFactory editorsProviderFactory;
    private ProcessHandlerConsolePrinter consolePrinter;
    /**
     * Launch status and package name are not forwarded to the superclass. DualDebugProcess keeps
     * them to connect the native debugger in start().
     */
    private OpenHarmonyLaunchStatus launchStatus;
    private String packageName;

    public XDebugSession getDebugSession() {
        return debugSession;
    }

    public void setDebugSession(XDebugSession debugSession) {
        this.debugSession = debugSession;
    }

    public DebugLauncherBase getDisposable() {
        return disposable;
    }

    public void setDisposable(DebugLauncherBase disposable) {
        this.disposable = disposable;
    }

    public BreakpointHandlerProviders getHandlerProvider() {
        return handlerProvider;
    }

    public void setHandlerProvider(BreakpointHandlerProviders handlerProvider) {
        this.handlerProvider = handlerProvider;
    }

    public EditorsProviderFactory getEditorsProviderFactory() {
        return editorsProviderFactory;
    }

    public void setEditorsProviderFactory(EditorsProviderFactory editorsProviderFactory) {
        this.editorsProviderFactory = editorsProviderFactory;
    }

    public ProcessHandlerConsolePrinter getConsolePrinter() {
        return consolePrinter;
    }

    public void setConsolePrinter(ProcessHandlerConsolePrinter consolePrinter) {
        this.consolePrinter = consolePrinter;
    }

    public OpenHarmonyLaunchStatus getLaunchStatus() {
        return launchStatus;
    }

    public void setLaunchStatus(OpenHarmonyLaunchStatus launchStatus) {
        this.launchStatus = launchStatus;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
