/*
 * Stand-in for the host's SortableTreeElement: a structure-tree node that gives the key it is sorted by.
 */
package com.intellij.ide.util.treeView.smartTree;

import org.jetbrains.annotations.NotNull;

public interface SortableTreeElement {
    @NotNull String getAlphaSortKey();
}
