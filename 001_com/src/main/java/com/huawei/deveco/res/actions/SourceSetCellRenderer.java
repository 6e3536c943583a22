/*
 * List cell renderer for SourceSetItem entries that shows the source set name, a space, then the
 * item's displayable resource directory in grey italics.
 */
package com.huawei.deveco.res.actions;

import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.SimpleTextAttributes;

import javax.swing.JList;

import org.jetbrains.annotations.NotNull;

/**
 * SourceSetCellRenderer
 */
public class SourceSetCellRenderer<T> extends ColoredListCellRenderer<SourceSetItem> {
    private static final long serialVersionUID = 466304810069462741L;

    @Override
    protected void customizeCellRenderer(@NotNull JList<? extends SourceSetItem> jList,
                                         SourceSetItem sourceSetItem, int index, boolean isSelected, boolean hasFocus) {
        append(sourceSetItem.getSourceSetName());
        append(" ");
        // The false argument marks the directory text as not the main text of the cell.
        append(sourceSetItem.getDisplayableResDir(), SimpleTextAttributes.GRAYED_ITALIC_ATTRIBUTES, false);
    }
}
