// Stand-in for the host's table of a ListTableModel: a table whose cells use the renderers and editors of their columns'
// ColumnInfo, and whose selection gives the selected items.
package com.intellij.ui.table;

import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Maps view rows and columns to model indices before asking the ListTableModel for items or a
 * column's ColumnInfo for a renderer or editor, falling back to JTable's own when that gives null.
 */
public class TableView<Item> extends JBTable {
    public TableView() {
        this(new ListTableModel<>());
    }

    public TableView(ListTableModel<Item> model) {
        super(model);
    }

    @SuppressWarnings("unchecked")
    public ListTableModel<Item> getListTableModel() {
        return (ListTableModel<Item>) getModel();
    }

    public ListTableModel<Item> getTableViewModel() {
        return getListTableModel();
    }

    public void setModelAndUpdateColumns(ListTableModel<Item> model) {
        setModel(model);
    }

    public List<Item> getItems() {
        return getListTableModel().getItems();
    }

    public Item getSelectedObject() {
        int row = getSelectedRow();
        return row < 0 ? null : getListTableModel().getItem(convertRowIndexToModel(row));
    }

    public List<Item> getSelectedObjects() {
        List<Item> selected = new ArrayList<>();
        for (int row : getSelectedRows()) {
            selected.add(getListTableModel().getItem(convertRowIndexToModel(row)));
        }
        return selected;
    }

    @Override
    @SuppressWarnings("unchecked")
    public TableCellRenderer getCellRenderer(int row, int column) {
        ColumnInfo<Item, ?> info = getListTableModel().getColumnInfos()[convertColumnIndexToModel(column)];
        TableCellRenderer renderer = info.getRenderer(getListTableModel().getItem(convertRowIndexToModel(row)));
        return renderer != null ? renderer : super.getCellRenderer(row, column);
    }

    @Override
    @SuppressWarnings("unchecked")
    public TableCellEditor getCellEditor(int row, int column) {
        ColumnInfo<Item, ?> info = getListTableModel().getColumnInfos()[convertColumnIndexToModel(column)];
        TableCellEditor editor = info.getEditor(getListTableModel().getItem(convertRowIndexToModel(row)));
        return editor != null ? editor : super.getCellEditor(row, column);
    }

    /** Selects the rows of these items. */
    public void setSelection(java.util.Collection<Item> selection) {
        clearSelection();
        for (Item item : selection) {
            int row = getItems().indexOf(item);
            if (row >= 0) {
                int viewRow = convertRowIndexToView(row);
                addRowSelectionInterval(viewRow, viewRow);
            }
        }
    }
}
