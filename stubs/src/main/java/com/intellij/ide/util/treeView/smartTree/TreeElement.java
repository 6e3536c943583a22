/*
 * Stand-in for the host's node of a structure tree (absent from intellij-core).
 */
package com.intellij.ide.util.treeView.smartTree;

import com.intellij.navigation.ItemPresentation;

import org.jetbrains.annotations.NotNull;

public interface TreeElement {
    TreeElement[] EMPTY_ARRAY = new TreeElement[0];

    @NotNull ItemPresentation getPresentation();

    TreeElement @NotNull [] getChildren();
}
