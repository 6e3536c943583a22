/*
 * Stand-in for the host's Group: nodes of a structure tree that a grouper puts under one node.
 */
package com.intellij.ide.util.treeView.smartTree;

import com.intellij.navigation.ItemPresentation;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public interface Group {
    @NotNull
    ItemPresentation getPresentation();

    @NotNull
    Collection<TreeElement> getChildren();
}
