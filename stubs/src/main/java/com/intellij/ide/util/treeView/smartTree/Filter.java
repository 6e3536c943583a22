/*
 * Stand-in for the host's Filter: hides nodes of a structure tree.
 */
package com.intellij.ide.util.treeView.smartTree;

public interface Filter extends TreeAction {
    Filter[] EMPTY_ARRAY = new Filter[0];

    boolean isVisible(TreeElement treeNode);

    boolean isReverted();
}
