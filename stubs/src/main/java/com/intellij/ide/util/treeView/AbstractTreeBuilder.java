// Stand-in for the host's tree builder: holds the tree model the pane fills.
package com.intellij.ide.util.treeView;

import javax.swing.tree.DefaultTreeModel;

public class AbstractTreeBuilder {
    private final DefaultTreeModel treeModel;

    public AbstractTreeBuilder(DefaultTreeModel treeModel) {
        this.treeModel = treeModel;
    }
}
