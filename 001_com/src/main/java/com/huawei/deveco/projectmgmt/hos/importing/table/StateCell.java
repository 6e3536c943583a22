/*
 * Draws the status column as a label centred in a GridBagLayout panel, whose icon and tooltip come
 * from the row's setting model, which ImportModulesTablePanel fills from the manager's status
 * severity and description.
 */
package com.huawei.deveco.projectmgmt.hos.importing.table;

import com.huawei.deveco.projectmgmt.hos.importing.ImportModule;
import com.huawei.deveco.projectmgmt.hos.importing.ImportModuleSettingModel;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

public class StateCell extends ModuleTableCell {
    private static final long serialVersionUID = -1423503443210363230L;

    public StateCell(Map<ImportModule, ImportModuleSettingModel> myModuleModelMap) {
        super(myModuleModelMap);
    }

    @Override
    protected Component getComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        final JPanel panel = new JPanel(new GridBagLayout());
        if (value instanceof ImportModule) {
            final JLabel label = new JLabel();
            // An ImportModule without a model yields null; a non-module value yields an empty
            // panel.
            ImportModuleSettingModel selectModel = moduleModelMap.get(value);
            if (selectModel == null) {
                return null;
            }
            // The label has no text, so the icon and its tooltip carry the whole status.
            label.setIcon(selectModel.getModuleTipIcon());
            label.setToolTipText(selectModel.getModuleTipText());
            panel.add(label);
        }
        return panel;
    }
}
