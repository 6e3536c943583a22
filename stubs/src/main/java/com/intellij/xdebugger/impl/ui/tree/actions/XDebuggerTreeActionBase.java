// Stand-in for the host's action on the selected node of the debugger's variables tree; there is no such tree here: the
// node is the one a data context gives under SELECTED_NODE (the start's: the variable the input names), else none.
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

    /** The selected node of the variables view. */
    public static final com.intellij.openapi.actionSystem.DataKey<XValueNodeImpl> SELECTED_NODE =
        com.intellij.openapi.actionSystem.DataKey.create("xdebugger.selected.value.node");

    public static XValueNodeImpl getSelectedNode(DataContext dataContext) {
        return dataContext.getData(SELECTED_NODE);
    }

    public static java.util.List<XValueNodeImpl> getSelectedNodes(DataContext dataContext) {
        XValueNodeImpl node = getSelectedNode(dataContext);
        return node == null ? java.util.Collections.emptyList() : java.util.List.of(node);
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
