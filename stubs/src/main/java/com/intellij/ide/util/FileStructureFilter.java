/*
 * Stand-in for the host's FileStructureFilter: a structure-tree filter that the file structure popup shows as a
 * check box.
 */
package com.intellij.ide.util;

import com.intellij.ide.util.treeView.smartTree.Filter;
import com.intellij.openapi.actionSystem.Shortcut;

import org.jetbrains.annotations.NotNull;

public interface FileStructureFilter extends Filter {
    @NotNull
    String getCheckBoxText();

    Shortcut @NotNull [] getShortcut();
}
