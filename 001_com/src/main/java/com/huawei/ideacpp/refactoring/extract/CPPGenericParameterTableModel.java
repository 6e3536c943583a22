/*
 * Exposes the code block's parameter list as a two-column Swing table of type and name. Reads and
 * writes go through the block, so edits reach the parameters directly. Rows cannot be added or
 * removed, only swapped. Most accessors ignore out-of-range row indices.
 */
package com.huawei.ideacpp.refactoring.extract;

import com.huawei.ideacpp.refactoring.extract.CPPCodeBlock.CPPCodeBlockParameter;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ui.EditableModel;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class CPPGenericParameterTableModel extends AbstractTableModel implements EditableModel {
    protected final JTable myTable;
    /**
     * Each call reads the row count from this block, so the table follows the block's current
     * parameter list.
     */
    protected transient CPPCodeBlock myCodeBlock;

    public CPPGenericParameterTableModel(JTable table, CPPCodeBlock codeBlock) {
        myTable = table;
        myCodeBlock = codeBlock;
    }

    @Override
    public void addRow() {
        // Throws IncorrectOperationException, because the row set is fixed to the block's
        // parameters.
        throw new IncorrectOperationException("Cannot add a row");
    }

    @Override
    public void exchangeRows(int oldIndex, int newIndex) {
        if (!canExchangeRows(oldIndex, newIndex)) {
            return;
        }

        List<CPPCodeBlockParameter> params = myCodeBlock.getParameters();
        // Swaps the two entries in the block's list, then selects the new index so the moved row
        // stays selected.
        CPPCodeBlockParameter tempParam = params.get(newIndex);
        params.set(newIndex, params.get(oldIndex));
        params.set(oldIndex, tempParam);
        myTable.getSelectionModel().setSelectionInterval(newIndex, newIndex);
    }

    @Override
    public boolean canExchangeRows(int oldIndex, int newIndex) {
        final List<CPPCodeBlockParameter> params = myCodeBlock.getParameters();
        // Both indices must lie in 0..size-1. With 3 parameters, moving row 2 to index 3 is
        // refused.
        if (oldIndex < 0 || oldIndex >= params.size()) {
            return false;
        }

        if (newIndex < 0 || newIndex >= params.size()) {
            return false;
        }
        return true;
    }

    @Override
    public void removeRow(int idx) {
        throw new IncorrectOperationException("Cannot remove a row");
    }

    @Override
    public int getRowCount() {
        return myCodeBlock.getParameters().size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Non-string values are dropped without firing any event.
        if (!(aValue instanceof String)) {
            return;
        }

        // Column 0 sets the type and column 1 sets the name. Any other column changes nothing.
        switch (columnIndex) {
            case 0 -> {
                // An out-of-range row only breaks out of the switch, so the cell-updated event
                // below still fires.
                if (rowIndex < 0 || rowIndex >= myCodeBlock.getParameters().size()) {
                    break;
                }
                myCodeBlock.getParameters().get(rowIndex).setType((String) aValue);
            }
            case 1 -> {
                if (rowIndex < 0 || rowIndex >= myCodeBlock.getParameters().size()) {
                    break;
                }
                myCodeBlock.getParameters().get(rowIndex).setName((String) aValue);
            }
        }
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (rowIndex < 0 || rowIndex >= myCodeBlock.getParameters().size()) {
            return null;
        }
        CPPCodeBlockParameter parameter = myCodeBlock.getParameters().get(rowIndex);
        // Any column other than 0 reads the name.
        return columnIndex == 0 ? parameter.getType() : parameter.getName();
    }

    @Override
    public String getColumnName(int column) {
        // Any column other than 0 is labeled Name.
        return column == 0 ? "Type" : "Name";
    }
}
