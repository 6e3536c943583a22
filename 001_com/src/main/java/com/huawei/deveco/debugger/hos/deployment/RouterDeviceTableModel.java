/*
 * A read-only table model over rows of cell values and a list of column titles. The title count
 * fixes the column count, and cell lookups go through DebuggerUtils.getData.
 */
package com.huawei.deveco.debugger.hos.deployment;

import com.huawei.deveco.debugger.hos.utils.DebuggerUtils;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * This class inherits AbstractTableModel and rewrites some components
 */
public class RouterDeviceTableModel extends AbstractTableModel {
    private List<List<Object>> data;

    private List<String> title;

    public RouterDeviceTableModel(List<List<Object>> data, List<String> title) {
        this.data = data;
        this.title = title;
    }

    @Override
    public int getRowCount() {
        return data.size();
    }

    @Override
    public int getColumnCount() {
        return title.size();
    }

    @Override
    public String getColumnName(int column) {
        // An index past the titles gets an empty name instead of an exception.
        return column < title.size() ? title.get(column) : "";
    }

    @Override
    public String getValueAt(int rowIndex, int columnIndex) {
        // The cell is cast to String, so every value must be a String or null; RouterDeviceDialog
        // supplies name and IP strings.
        return (String)DebuggerUtils.getData(data, rowIndex, columnIndex);
    }
}
