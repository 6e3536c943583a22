// Stand-in for the host's debugger tree: a node whose state (expanded, selected) the tree restores by its name.
package com.intellij.xdebugger.impl.ui.tree.nodes;

public interface RestorableStateNode extends javax.swing.tree.TreeNode {
    String getName();

    boolean isComputed();
}
