// Stand-in for the host's tree helpers: expands every row of a tree, the root first; selects a node (made visible).
package com.intellij.util.ui.tree;

import javax.swing.JTree;

public final class TreeUtil {
    private TreeUtil() {
    }

    public static void expandAll(JTree tree) {
        Object root = tree.getModel().getRoot();
        if (root != null) {
            tree.expandPath(new javax.swing.tree.TreePath(root));
        }
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
    }

    public static void selectInTree(javax.swing.tree.DefaultMutableTreeNode node, boolean requestFocus, JTree tree) {
        if (node == null) {
            return;
        }
        javax.swing.tree.TreePath path = new javax.swing.tree.TreePath(node.getPath());
        tree.makeVisible(path);
        tree.setSelectionPath(path);
        if (requestFocus) {
            tree.requestFocusInWindow();
        }
    }
}
