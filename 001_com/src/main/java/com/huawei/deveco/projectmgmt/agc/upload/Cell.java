package com.huawei.deveco.projectmgmt.agc.upload;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A cell of the app table: it shows its value with the component it makes, both as renderer and
 * as editor
 *
 * @param <T> the value's type
 */
abstract class Cell<T> extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {
    private static final long serialVersionUID = 1L;

    protected final T input;

    protected Cell(T input) {
        this.input = input;
    }

    /**
     * The component that shows the value
     *
     * @return the component
     */
    public abstract Component getComponent();

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column) {
        return getComponent();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        return getComponent();
    }

    @Override
    public Object getCellEditorValue() {
        return input;
    }
}
