// Stand-in for the host's project tree builder.
package com.intellij.ide.projectView;

import com.intellij.ide.util.treeView.AbstractTreeBuilder;

import javax.swing.tree.DefaultTreeModel;

public class BaseProjectTreeBuilder extends AbstractTreeBuilder {
    public BaseProjectTreeBuilder(DefaultTreeModel treeModel) {
        super(treeModel);
    }
}
