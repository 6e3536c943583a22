/*
 * Renders module list cells: a ModuleModel value shows its module name with the module icon, and
 * any other value, null included, shows the placeholder text with no icon.
 */
package com.huawei.deveco.ohos.debugcommon.module;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.icons.AllIcons;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * Shows a module of the project model in a list by its name and the module icon; no module shows the given text.
 */
public class ModuleModelListCellRenderer extends DefaultListCellRenderer {
    public static final Icon MODULE = AllIcons.Nodes.Module;

    private final String emptySelectionText;

    public ModuleModelListCellRenderer() {
        // The no-argument form uses "[none]" as the placeholder.
        this("[none]");
    }

    public ModuleModelListCellRenderer(String emptySelectionText) {
        this.emptySelectionText = emptySelectionText;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
        boolean cellHasFocus) {
        // The superclass call sets colours, font and border for the selection and focus state;
        // only the text and icon are replaced afterwards.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof ModuleModel) {
            setText(((ModuleModel) value).getModuleName());
            setIcon(MODULE);
        } else {
            setText(emptySelectionText);
            // The same component is reused for every cell, so the icon must be cleared here, or a
            // module's icon would stay on the placeholder row.
            setIcon(null);
        }
        return this;
    }
}
