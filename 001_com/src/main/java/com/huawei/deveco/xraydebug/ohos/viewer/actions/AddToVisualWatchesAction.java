/*
 * Adds either the value selected in the debugger tree or the editor's text to evaluate to the
 * visual watch list. update decides whether the action is shown. actionPerformed first opens the
 * visual debug tool window through OpenVisualDebugAction and waits briefly for any pending reload.
 * It then hands the event to one of two shared delegates: the tree action when a tree node is
 * selected, and the editor handler otherwise.
 */
package com.huawei.deveco.xraydebug.ohos.viewer.actions;

import com.huawei.deveco.xraydebug.ohos.provider.XrayAbstractService;
import com.huawei.deveco.xraydebug.ohos.viewer.server.socket.ChannelSupervise;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.impl.ui.tree.actions.XDebuggerTreeActionBase;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class AddToVisualWatchesAction extends AnAction {
    /**
     * Holds the two delegates as static singletons, which Java creates on first access to Holder
     * rather than when this action class is loaded.
     */
    private static class Holder {
        private static final XAddToVisualWatchesAction TREE_ACTION = new XAddToVisualWatchesAction();
        private static final XAddToVisualWatchesActionHandler ACTION_HANDLER = new XAddToVisualWatchesActionHandler();
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        Project project = event.getProject();
        if (project == null) {
            event.getPresentation().setEnabledAndVisible(false);
            return;
        }
        XValueNodeImpl node = XDebuggerTreeActionBase.getSelectedNode(event.getDataContext());
        if (node != null) {
            // With a node selected, the tree action decides, so enablement also depends on the
            // node's evaluation expression, a reachable watches view and time-travel mode.
            Holder.TREE_ACTION.update(event);
        } else {
            super.update(event);
            // Without a node, the action is shown only during a current debug session that is not
            // in time-travel mode.
            XDebugSession session = XDebuggerManager.getInstance(project).getCurrentSession();
            if (session == null || XrayAbstractService.isTimeTravelDebugOpen(session)) {
                event.getPresentation().setEnabledAndVisible(false);
                return;
            }
            event.getPresentation().setEnabledAndVisible(true);
        }
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        Project project = event.getProject();

        // judge if project is null
        if (project == null) {
            return;
        }

        OpenVisualDebugAction.openVisualDebugWindow(project);

        // judge whether to restart the toolWindow
        // retry times no more than 5 times, 100ms per retry
        int retryTime = 0;
        // Polls at most five times, about 500 ms in total; if a reload is still needed after that,
        // the action goes on anyway.
        while (ChannelSupervise.getInstance(project).needReloadToolWindow() && retryTime < 5) {
            try {
                // wait for reload tool window over
                TimeUnit.MILLISECONDS.sleep(100);
                retryTime++;
            } catch (InterruptedException e) {
                // An interrupt abandons the action, so nothing is added.
                return;
            }
        }

        // a selected tree node is handled by the tree action, otherwise the editor selection is used
        XValueNodeImpl node = XDebuggerTreeActionBase.getSelectedNode(event.getDataContext());
        if (node != null) {
            Holder.TREE_ACTION.actionPerformed(event);
            return;
        }
        Holder.ACTION_HANDLER.perform(project, event);
    }
}
