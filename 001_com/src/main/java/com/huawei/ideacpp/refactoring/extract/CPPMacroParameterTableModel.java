/*
 * Narrows the parameter table to a single editable column of parameter names for macro extraction.
 * It keeps the parent's row swapping and its fixed set of rows.
 */
package com.huawei.ideacpp.refactoring.extract;

import com.huawei.ideacpp.refactoring.extract.CPPCodeBlock.CPPCodeBlockParameter;

import javax.swing.JTable;

public class CPPMacroParameterTableModel extends CPPGenericParameterTableModel {
    public CPPMacroParameterTableModel(JTable table, CPPCodeBlock codeBlock) {
        super(table, codeBlock);
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (!(aValue instanceof String)) {
            return;
        }

        if (rowIndex < 0 || rowIndex >= myCodeBlock.getParameters().size()) {
            return;
        }
        // Whatever the column index, the value is written as the parameter's name, since only one
        // column exists.
        myCodeBlock.getParameters().get(rowIndex).setName((String) aValue);
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Returns the name for any column index.
        CPPCodeBlockParameter parameter = myCodeBlock.getParameters().get(rowIndex);
        return parameter.getName();
    }

    @Override
    public String getColumnName(int column) {
        return "Name";
    }
}
