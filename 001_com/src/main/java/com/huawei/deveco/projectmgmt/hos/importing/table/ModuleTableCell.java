package com.huawei.deveco.projectmgmt.hos.importing.table;

import com.huawei.deveco.projectmgmt.hos.importing.ImportModule;
import com.huawei.deveco.projectmgmt.hos.importing.ImportModuleSettingModel;

import java.awt.Component;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A cell of the import-modules table: it shows a module's setting with the component it makes,
 * both as renderer and as editor
 */
public abstract class ModuleTableCell extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {
    private static final long serialVersionUID = 1L;

    protected final Map<ImportModule, ImportModuleSettingModel> moduleModelMap;

    protected ModuleTableCell(Map<ImportModule, ImportModuleSettingModel> moduleModelMap) {
        this.moduleModelMap = moduleModelMap;
    }

    /**
     * The component that shows the module's setting
     *
     * @param table the table
     * @param value the module of the row
     * @param isSelected whether the row is selected
     * @param row the row
     * @param column the column
     * @return the component
     */
    protected abstract Component getComponent(JTable table, Object value, boolean isSelected, int row, int column);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column) {
        return getComponent(table, value, isSelected, row, column);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        return getComponent(table, value, isSelected, row, column);
    }

    @Override
    public Object getCellEditorValue() {
        return null;
    }
}
