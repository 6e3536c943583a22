/*
 * Draws the source-location column as a label on the left of a panel, showing the path text stored
 * in the row's setting model, which ImportModulesTablePanel computes relative to the selected
 * location.
 */
package com.huawei.deveco.projectmgmt.hos.importing.table;

import com.huawei.deveco.projectmgmt.hos.importing.ImportModule;
import com.huawei.deveco.projectmgmt.hos.importing.ImportModuleSettingModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

public class SourceLocationCell extends ModuleTableCell {
    private static final long serialVersionUID = -1423503443210363230L;

    public SourceLocationCell(Map<ImportModule, ImportModuleSettingModel> myModuleModelMap) {
        super(myModuleModelMap);
    }

    @Override
    protected Component getComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        final JPanel panel = new JPanel(new BorderLayout());
        if (value instanceof ImportModule) {
            final JLabel label = new JLabel();
            // An ImportModule with no entry in the shared map yields null instead of a panel; a
            // non-module value yields the empty panel.
            ImportModuleSettingModel selectModel = moduleModelMap.get(value);
            if (selectModel == null) {
                return null;
            }
            label.setText(selectModel.getSourceLocation());
            panel.add(label, BorderLayout.WEST);
        }
        return panel;
    }
}
