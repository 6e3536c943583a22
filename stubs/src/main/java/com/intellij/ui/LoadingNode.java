// Stand-in for the host's "loading" tree node.
package com.intellij.ui;

import javax.swing.tree.DefaultMutableTreeNode;

public class LoadingNode extends DefaultMutableTreeNode {
    public LoadingNode() {
        super("loading...");
    }
}
