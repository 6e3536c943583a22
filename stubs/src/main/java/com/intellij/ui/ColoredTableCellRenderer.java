/*
 * Stand-in for the host's table cell renderer of coloured text fragments.
 */
package com.intellij.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Selection and focus set no colours here, unlike the IDE's renderer.
 */
public abstract class ColoredTableCellRenderer extends SimpleColoredComponent implements TableCellRenderer {
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column) {
        clear();
        customizeCellRenderer(table, value, isSelected, hasFocus, row, column);
        return this;
    }

    protected abstract void customizeCellRenderer(JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column);
}
