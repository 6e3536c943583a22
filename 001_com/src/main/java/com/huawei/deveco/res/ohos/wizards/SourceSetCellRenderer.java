/*
 * Renders each source set entry in a list as its name, a space, and its displayable resource
 * directory in grayed italics.
 */
package com.huawei.deveco.res.ohos.wizards;

import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.SimpleTextAttributes;

import javax.swing.JList;

import org.jetbrains.annotations.NotNull;

/**
 * renderer for source set list
 */
public class SourceSetCellRenderer<T> extends ColoredListCellRenderer<SourceSetItem> {
    private static final long serialVersionUID = 466304810069462741L;

    @Override
    protected void customizeCellRenderer(@NotNull JList<? extends SourceSetItem> jList, SourceSetItem sourceSetItem,
                                         int index, boolean isSelected, boolean hasFocus) {
        append(sourceSetItem.getSourceSetName());
        append(" ");
        // The trailing false marks this fragment as not the main text of the cell.
        append(sourceSetItem.getDisplayableResDir(), SimpleTextAttributes.GRAYED_ITALIC_ATTRIBUTES, false);
    }
}
