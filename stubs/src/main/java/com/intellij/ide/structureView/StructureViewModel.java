/*
 * Stand-in for the host's structure-view model (absent from intellij-core): the root node of a file's structure.
 */
package com.intellij.ide.structureView;

import com.intellij.ide.util.treeView.smartTree.Filter;
import com.intellij.ide.util.treeView.smartTree.Grouper;
import com.intellij.ide.util.treeView.smartTree.Sorter;

import org.jetbrains.annotations.NotNull;

public interface StructureViewModel {
    @NotNull StructureViewTreeElement getRoot();

    default @NotNull Grouper[] getGroupers() {
        return Grouper.EMPTY_ARRAY;
    }

    default @NotNull Sorter[] getSorters() {
        return Sorter.EMPTY_ARRAY;
    }

    default @NotNull Filter[] getFilters() {
        return Filter.EMPTY_ARRAY;
    }

    /** Whether the node of this value may be expanded to show what it holds. */
    default boolean shouldEnterElement(Object element) {
        return true;
    }

    /** Tells which nodes are leaves. */
    interface ElementInfoProvider {
        boolean isAlwaysShowsPlus(StructureViewTreeElement element);

        boolean isAlwaysLeaf(StructureViewTreeElement element);
    }
}
