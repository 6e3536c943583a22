/*
 * Stand-in for the host's TreeAction: a sorter, filter or grouper of a structure tree, with how it is shown.
 */
package com.intellij.ide.util.treeView.smartTree;

import org.jetbrains.annotations.NotNull;

public interface TreeAction {
    @NotNull
    ActionPresentation getPresentation();

    @NotNull
    String getName();
}
