// Stand-in for the host's tree helpers: expands every row of a tree, the root first.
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
}
