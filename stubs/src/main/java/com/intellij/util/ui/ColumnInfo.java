// Stand-in for the host's table column description: a name, the value of a row item, and optionally its renderer and
// width.
package com.intellij.util.ui;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public abstract class ColumnInfo<Item, Aspect> {
    private final String name;

    public ColumnInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract Aspect valueOf(Item item);

    public Class<?> getColumnClass() {
        return String.class;
    }

    public boolean isCellEditable(Item item) {
        return false;
    }

    public void setValue(Item item, Aspect value) {
    }

    public TableCellRenderer getRenderer(Item item) {
        return null;
    }

    public javax.swing.table.TableCellEditor getEditor(Item item) {
        return null;
    }

    public int getWidth(JTable table) {
        return -1;
    }

    @Override
    public String toString() {
        return name;
    }

    /** How the rows sort by this column; null: they do not. */
    public java.util.Comparator<Item> getComparator() {
        return null;
    }
}
