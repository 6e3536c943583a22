/*
 * Draws and edits the selection column as a checkbox centred in a GridBagLayout panel, showing and
 * changing the selected flag of the row's setting model.
 */
package com.huawei.deveco.projectmgmt.hos.importing.table;

import com.huawei.deveco.projectmgmt.hos.importing.ImportModule;
import com.huawei.deveco.projectmgmt.hos.importing.ImportModuleSettingModel;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;

public class CheckBoxCell extends ModuleTableCell {
    private static final long serialVersionUID = -1423503443210363230L;

    public CheckBoxCell(Map<ImportModule, ImportModuleSettingModel> myModuleModelMap) {
        super(myModuleModelMap);
    }

    @Override
    protected Component getComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // A new checkbox and listener are built on each call, so no listener carries over between
        // renders. A non-module value yields an unchecked box, and an ImportModule without a model
        // in the map yields null.
        final JCheckBox checkBox = new JCheckBox();
        if (value instanceof ImportModule) {
            ImportModuleSettingModel selectModel = moduleModelMap.get(value);
            if (selectModel == null) {
                return null;
            }
            checkBox.setSelected(selectModel.isSelected());
            checkBox.setEnabled(selectModel.isToggleModuleSelection());
            // Checking the box also enables renaming and unchecking disables it; moduleUpdate is
            // called only after both flags are set.
            checkBox.addItemListener(event -> {
                boolean isSelection = event.getStateChange() == ItemEvent.SELECTED;
                selectModel.setSelected(isSelection);
                selectModel.setRenameModule(isSelection);
                selectModel.moduleUpdate();
            });
        }
        final JPanel panel = new JPanel(new GridBagLayout());
        panel.add(checkBox);
        return panel;
    }
}
