/*
 * Makes a debugger toolbar action that restarts the current stack frame, shown only while the
 * active session runs a DAP debug process whose capability settings for the project allow frame
 * restart. update decides visibility on each refresh, and actionPerformed repeats the same project
 * and session lookups before delegating to the process's restartFrame.
 */
package com.huawei.deveco.ace.debug.action;

import com.huawei.dap.debug.DAPXDebugProcess;
import com.huawei.deveco.ace.debug.service.DebugCapabilitiesMangerImpl;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import org.jetbrains.annotations.NotNull;

/**
 * RestartFrameAction
 */
public class RestartFrameAction extends DumbAwareAction {
    private static final Logger LOG = Logger.getInstance(RestartFrameAction.class);

    /**
     * Returns early without touching the presentation when there is no project or no current
     * session, so visibility then stays whatever it was before.
     */
    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        Project project = anActionEvent.getProject();
        if (project == null) {
            LOG.info("RestartFrameAction#update error: project is null.");
            return;
        }

        XDebugSession session = XDebuggerManager.getInstance(project).getCurrentSession();
        if (session == null) {
            LOG.info("RestartFrameAction#update error: session is null.");
            return;
        }

        XDebugProcess debugProcess = session.getDebugProcess();
        // The flag from the project's capability settings decides both enabled and visible state,
        // so the action disappears rather than greying out when restart is unsupported.
        if (debugProcess instanceof DAPXDebugProcess) {
            anActionEvent.getPresentation()
                    .setEnabledAndVisible(DebugCapabilitiesMangerImpl.getInstance().getCapablitiesSettings(project)
                    .supportRestartFrame());
        } else {
            anActionEvent.getPresentation().setEnabledAndVisible(false);
        }
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent actionEvent) {
        Project project = actionEvent.getProject();
        if (project == null) {
            LOG.info("RestartFrameAction#actionPerformed error: project is null.");
            return;
        }

        XDebugSession session = XDebuggerManager.getInstance(project).getCurrentSession();
        if (session == null) {
            LOG.info("RestartFrameAction#actionPerformed error: session is null.");
            return;
        }

        XDebugProcess debugProcess = session.getDebugProcess();
        // Any other process type is silently ignored, matching update, which hides the action in
        // that case.
        if (debugProcess instanceof DAPXDebugProcess) {
            ((DAPXDebugProcess) debugProcess).restartFrame();
        }
    }
}
