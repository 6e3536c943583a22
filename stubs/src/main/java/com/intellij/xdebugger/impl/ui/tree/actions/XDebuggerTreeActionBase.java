// Stand-in for the host's action on the selected node of the debugger's variables tree; there is no such tree here, so
// no node is selected and the action does nothing.
package com.intellij.xdebugger.impl.ui.tree.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import org.jetbrains.annotations.NotNull;

public abstract class XDebuggerTreeActionBase extends AnAction {
    protected abstract void perform(XValueNodeImpl node, @NotNull String nodeName, AnActionEvent e);

    protected boolean isEnabled(@NotNull XValueNodeImpl node, @NotNull AnActionEvent e) {
        return true;
    }

    public static XValueNodeImpl getSelectedNode(DataContext dataContext) {
        return null;
    }

    public static java.util.List<XValueNodeImpl> getSelectedNodes(DataContext dataContext) {
        return java.util.Collections.emptyList();
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        XValueNodeImpl node = getSelectedNode(e.getDataContext());
        if (node != null) {
            perform(node, "", e);
        }
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        XValueNodeImpl node = getSelectedNode(e.getDataContext());
        e.getPresentation().setEnabled(node != null && isEnabled(node, e));
    }
}
