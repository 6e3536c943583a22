// Stand-in for the host's tree inside a tree-table: a Swing tree over the tree-table model whose visible rows are the
// table's rows.
package com.intellij.ui.treeStructure.treetable;

import com.intellij.ui.treeStructure.Tree;

public class TreeTableTree extends Tree {
    public TreeTableTree(TreeTableModel model) {
        super(model);
    }
}
