// Stand-in for the host's tree component: a Swing tree.
package com.intellij.ui.treeStructure;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public class Tree extends JTree {
    public Tree() {
    }

    public Tree(TreeModel model) {
        super(model);
    }

    private boolean paintBusy;

    /** Marks the tree as loading; it shows no busy indicator here. */
    public void setPaintBusy(boolean paintBusy) {
        this.paintBusy = paintBusy;
    }
}
