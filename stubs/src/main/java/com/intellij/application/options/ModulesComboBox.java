// Stand-in for the host's combo box of a project's modules, shown by their names.
package com.intellij.application.options;

import com.intellij.openapi.module.Module;

import java.awt.Component;
import java.util.Collection;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

public class ModulesComboBox extends JComboBox<Module> {
    public ModulesComboBox() {
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, value instanceof Module ? ((Module) value).getName()
                    : value, index, isSelected, cellHasFocus);
            }
        });
    }

    public void setModules(Collection<Module> modules) {
        setModel(new DefaultComboBoxModel<>(modules.toArray(new Module[0])));
    }

    public void setSelectedModule(Module module) {
        setSelectedItem(module);
    }

    public Module getSelectedModule() {
        return (Module) getSelectedItem();
    }
}
