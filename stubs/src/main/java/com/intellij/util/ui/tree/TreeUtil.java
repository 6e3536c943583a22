// Stand-in for the host's tree helpers: expands every row of a tree.
package com.intellij.util.ui.tree;

import javax.swing.JTree;

public final class TreeUtil {
    private TreeUtil() {
    }

    public static void expandAll(JTree tree) {
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
    }
}
