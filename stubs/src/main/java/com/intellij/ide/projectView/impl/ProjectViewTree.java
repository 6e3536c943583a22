// Stand-in for the host's project-view tree: a Swing tree whose rows show each node's presentable text.
package com.intellij.ide.projectView.impl;

import com.intellij.ide.util.treeView.AbstractTreeNode;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

public class ProjectViewTree extends JTree {
    public ProjectViewTree(TreeModel model) {
        super(model);
    }

    @Override
    public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row,
        boolean hasFocus) {
        Object node = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
        if (node instanceof AbstractTreeNode) {
            // Only the plain presentable text is shown, and "null" when it is unset; the IDE's
            // tree also draws icons and coloured fragments.
            return String.valueOf(((AbstractTreeNode<?>) node).getPresentation().getPresentableText());
        }
        return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
    }
}
