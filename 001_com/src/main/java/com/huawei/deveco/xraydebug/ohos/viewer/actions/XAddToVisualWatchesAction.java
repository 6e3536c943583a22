/*
 * Adds values selected in the debugger's variables or watches tree to the visual watch list.
 * isEnabled narrows the base check to nodes that have an evaluation expression or are still
 * computing one, and also requires a watches view and time-travel mode to be off. actionPerformed
 * passes each selected node through checkNodeIsSupportVisual, which shows an information dialog
 * for rejected nodes. perform then records the name in the project's watch store and sends an
 * add-watch message over the WebSocket server.
 */
package com.huawei.deveco.xraydebug.ohos.viewer.actions;

import com.huawei.deveco.xraydebug.ohos.datacenter.OpenHarmonyWatchDaoFactory;
import com.huawei.deveco.xraydebug.ohos.provider.XrayAbstractService;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.OpenHarmonyClientInfoParser;
import com.huawei.deveco.xraydebug.ohos.viewer.server.socket.OpenHarmonyNioWebSocketServer;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.impl.XDebugSessionImpl;
import com.intellij.xdebugger.impl.frame.XWatchesView;
import com.intellij.xdebugger.impl.ui.XDebugSessionTab;
import com.intellij.xdebugger.impl.ui.tree.actions.XDebuggerTreeActionBase;
import com.intellij.xdebugger.impl.ui.tree.nodes.WatchNodeImpl;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;

public class XAddToVisualWatchesAction extends XDebuggerTreeActionBase {
    private static final Logger LOG = Logger.getInstance(XAddToVisualWatchesAction.class);

    /**
     * Prefers the watches view from the event's data context and otherwise falls back to the one
     * in the current session's tab, which is only looked up for XDebugSessionImpl sessions; null
     * means neither was found.
     */
    @Nullable
    private static XWatchesView getWatchesView(@NotNull AnActionEvent e) {
        XWatchesView watchesView = e.getData(XWatchesView.DATA_KEY);
        Project project = e.getProject();
        if (watchesView == null && project != null) {
            XDebugSession session = XDebuggerManager.getInstance(project).getCurrentSession();
            if (session instanceof XDebugSessionImpl) {
                XDebugSessionTab sessionTab = ((XDebugSessionImpl) session).getSessionTab();
                if (sessionTab != null) {
                    watchesView = sessionTab.getWatchesView();
                }
            }
        }
        return watchesView;
    }

    @Override
    protected boolean isEnabled(@NotNull XValueNodeImpl node, @NotNull AnActionEvent e) {
        return super.isEnabled(node, e) && isXAddActionEnabled(node, e);
    }

    private boolean isXAddActionEnabled(@NotNull XValueNodeImpl node, @NotNull AnActionEvent e) {
        Project project = e.getProject();
        XDebugSession session = XDebuggerManager.getInstance(project).getCurrentSession();
        return hasEvaluationExpression(node) && getWatchesView(e) != null
                && !XrayAbstractService.isTimeTravelDebugOpen(session);
    }

    /**
     * A pending promise counts as true, so the action is not disabled while the expression is
     * still being computed; blockingGet(0) reads an already settled result without waiting, and if
     * it throws, the node is still treated as having an expression.
     */
    private static boolean hasEvaluationExpression(@NotNull XValueNodeImpl value) {
        Promise<XExpression> evaluationExpression = value.calculateEvaluationExpression();
        try {
            return evaluationExpression.getState() == Promise.State.PENDING
                    || evaluationExpression.blockingGet(0) != null;
        } catch (ExecutionException | TimeoutException e) {
            LOG.warn("Checks if value has evaluation expression ready failed.");
            return true;
        }
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        DataContext context = event.getDataContext();
        List<XValueNodeImpl> selectedNodes = getSelectedNodes(context);
        // Each node is handled on its own: null nodes and nodes without a name are skipped, and a
        // rejected node shows its dialog without stopping the others.
        for (XValueNodeImpl node : selectedNodes) {
            if (node == null) {
                continue;
            }
            String name = node.getName();
            if (name == null) {
                continue;
            }
            if (checkNodeIsSupportVisual(node, name)) {
                perform(node, name, event);
            }
        }
    }

    protected void perform(XValueNodeImpl value, @NotNull String toolTipText, AnActionEvent event) {
        Project project = event.getProject();
        // Only plain identifiers go on: the first character is a letter, underscore, colon or
        // dollar sign, and later ones may also be digits, so "count1" and "$x" pass while "1count"
        // or "a.b" return silently without a dialog.
        if (project == null || !toolTipText.matches("^[A-Za-z_:$]{1}[A-Za-z_:$\\d]*$")) {
            return;
        }
        // The name is stored in the watch store before the plugin is notified.
        OpenHarmonyWatchDaoFactory.getWatchDao(project).addWatchVar(toolTipText);
        OpenHarmonyNioWebSocketServer.getInstance(project).sendToPlugin(
            "xraydebug", OpenHarmonyClientInfoParser.parseToResponseAddWatchInfo(toolTipText));
    }

    public boolean checkNodeIsSupportVisual(XValueNodeImpl watchNode, String selectName) {
        String addTip = String.format(Locale.ROOT, "%s does not support visualization", selectName);
        if (watchNode instanceof WatchNodeImpl) {
            if (!selectName.matches("^[A-Za-z_:$]{1}[A-Za-z_:$\\d]*$")) {
                Messages.showInfoMessage(addTip, OpenVisualDebugAction.VISUAL_DEBUG_TOOLS);
                return false;
            }
        } else {
            // check if the parent node is group or empty
            String parentName = watchNode.getParent().toString();
            if (!parentName.startsWith("Group") && !StringUtils.isEmpty(parentName)) {
                Messages.showInfoMessage(addTip, OpenVisualDebugAction.VISUAL_DEBUG_TOOLS);
                return false;
            }
        }
        return true;
    }
}
