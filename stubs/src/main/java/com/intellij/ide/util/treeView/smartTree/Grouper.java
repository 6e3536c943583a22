/*
 * Stand-in for the host's Grouper: puts nodes of a structure tree into groups.
 */
package com.intellij.ide.util.treeView.smartTree;

import com.intellij.ide.util.treeView.AbstractTreeNode;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public interface Grouper extends TreeAction {
    Grouper[] EMPTY_ARRAY = new Grouper[0];

    @NotNull
    Collection<Group> group(@NotNull AbstractTreeNode<?> parent, @NotNull Collection<TreeElement> children);
}
