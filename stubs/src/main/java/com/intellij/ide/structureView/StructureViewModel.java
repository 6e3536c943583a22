/*
 * Stand-in for the host's structure-view model (absent from intellij-core): the root node of a file's structure.
 */
package com.intellij.ide.structureView;

import org.jetbrains.annotations.NotNull;

public interface StructureViewModel {
    @NotNull StructureViewTreeElement getRoot();

    /** Tells which nodes are leaves. */
    interface ElementInfoProvider {
        boolean isAlwaysShowsPlus(StructureViewTreeElement element);

        boolean isAlwaysLeaf(StructureViewTreeElement element);
    }
}
