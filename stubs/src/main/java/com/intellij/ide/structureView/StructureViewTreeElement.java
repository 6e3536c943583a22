/*
 * Stand-in for the host's structure-view node (absent from intellij-core): a tree node that stands for a value.
 */
package com.intellij.ide.structureView;

import com.intellij.ide.util.treeView.smartTree.TreeElement;

public interface StructureViewTreeElement extends TreeElement, com.intellij.pom.Navigatable {
    StructureViewTreeElement[] EMPTY_ARRAY = new StructureViewTreeElement[0];

    Object getValue();
}
