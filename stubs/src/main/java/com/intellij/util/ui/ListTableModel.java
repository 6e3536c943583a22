// Stand-in for the host's table model of a list of items, one column a ColumnInfo: the columns give each item's values,
// renderers and editability.
package com.intellij.util.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Unlike the platform's ListTableModel, this stub does not implement EditableModel, so it has no
 * exchangeRows, canExchangeRows or no-argument addRow.
 */
public class ListTableModel<Item> extends AbstractTableModel {
    private ColumnInfo[] myColumnInfos;

    private List<Item> myItems;

    private boolean mySortable;

    public ListTableModel(ColumnInfo... columnInfos) {
        this(columnInfos, new ArrayList<>());
    }

    public ListTableModel(ColumnInfo[] columnInfos, List<Item> items) {
        this.myColumnInfos = columnInfos;
        this.myItems = items;
    }

    public ColumnInfo[] getColumnInfos() {
        return myColumnInfos;
    }

    public void setColumnInfos(ColumnInfo[] columnInfos) {
        this.myColumnInfos = columnInfos;
        fireTableStructureChanged();
    }

    public List<Item> getItems() {
        return myItems;
    }

    public void setItems(List<Item> items) {
        this.myItems = items;
        fireTableDataChanged();
    }

    public Item getItem(int rowIndex) {
        return myItems.get(rowIndex);
    }

    public void addRow(Item item) {
        myItems.add(item);
        fireTableRowsInserted(myItems.size() - 1, myItems.size() - 1);
    }

    public void removeRow(int rowIndex) {
        myItems.remove(rowIndex);
        fireTableRowsDeleted(rowIndex, rowIndex);
    }

    public void setSortable(boolean sortable) {
        this.mySortable = sortable;
    }

    public boolean isSortable() {
        return mySortable;
    }

    @Override
    public int getRowCount() {
        return myItems.size();
    }

    @Override
    public int getColumnCount() {
        return myColumnInfos.length;
    }

    @Override
    public String getColumnName(int column) {
        return myColumnInfos[column].getName();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return myColumnInfos[columnIndex].getColumnClass();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object getValueAt(int rowIndex, int columnIndex) {
        return myColumnInfos[columnIndex].valueOf(getItem(rowIndex));
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return myColumnInfos[columnIndex].isCellEditable(getItem(rowIndex));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        myColumnInfos[columnIndex].setValue(getItem(rowIndex), value);
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    public Item getRowValue(int row) {
        return getItem(row);
    }
}
