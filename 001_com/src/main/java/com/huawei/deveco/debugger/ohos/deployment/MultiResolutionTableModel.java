/*
 * Serves the dialog's row data to a JTable with a column layout chosen by device type.
 * liteWearable gets a blank-titled radio-button column plus Shape and Resolution, and any other
 * type gets only Shape and Resolution. The row list is the caller's own object, and cells are read
 * through DebuggerUtil.getData. Shape cells are read-only and are wrapped in a new centred JLabel
 * on every read, while other cells return the stored object.
 */
package com.huawei.deveco.debugger.ohos.deployment;

import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;

import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

/**
 * Table model holding the shape and resolution rows of a device
 */
public class MultiResolutionTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 695571306773175371L;

    private final String myDeviceType;

    private final List<String> columnTitle;

    private final List<List<Object>> tableData;

    /**
     * MultiResolutionTableModel
     *
     * @param tableData      tableData
     * @param myDeviceType  myDeviceType
     */
    public MultiResolutionTableModel(final List<List<Object>> tableData, final String myDeviceType) {
        this.myDeviceType = myDeviceType;
        if (myDeviceType.equals("liteWearable")) {
            columnTitle = Arrays.asList("", "Shape", "Resolution");
        } else {
            columnTitle = Arrays.asList("Shape", "Resolution");
        }
        this.tableData = tableData;
    }

    /**
     * getTableData
     *
     * @return tableData
     */
    public List<List<Object>> getTableData() {
        return tableData;
    }

    @Override
    public int getRowCount() {
        return tableData.size();
    }

    @Override
    public int getColumnCount() {
        return columnTitle.size();
    }

    @Override
    public String getColumnName(int column) {
        // An index past the title list gives an empty name instead of an exception.
        return column < columnTitle.size() ? columnTitle.get(column) : "";
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Shape sits at column 1 for liteWearable and at column 0 for smartVision; for other
        // device types no column is wrapped.
        if (myDeviceType.equals("liteWearable") && columnIndex == 1
                || myDeviceType.equals("smartVision") && columnIndex == 0) {
            String shape = (String) DebuggerUtil.getData(tableData, rowIndex, columnIndex);
            JLabel jLabel = new JLabel();
            jLabel.setText(shape);
            jLabel.setHorizontalAlignment(SwingConstants.CENTER);
            return jLabel;
        } else {
            return DebuggerUtil.getData(tableData, rowIndex, columnIndex);
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (myDeviceType.equals("liteWearable") && columnIndex == 1
                || myDeviceType.equals("smartVision") && columnIndex == 0) {
            return false;
        }
        return true;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // The class comes from row 0, so the shape column reports JLabel and the resolution column
        // reports the combo box class; JTable picks default renderers by that class.
        final Object value = getValueAt(0, columnIndex);
        return value == null ? Object.class : value.getClass();
    }
}
