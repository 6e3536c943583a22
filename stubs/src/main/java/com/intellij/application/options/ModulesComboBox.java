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
    private String myEmptySelectionText;

    public ModulesComboBox() {
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, value instanceof Module ? ((Module) value).getName()
                    : value == null ? myEmptySelectionText : value, index, isSelected, cellHasFocus);
            }
        });
    }

    public void setModules(Collection<Module> modules) {
        DefaultComboBoxModel<Module> model = new DefaultComboBoxModel<>();
        if (myEmptySelectionText != null) {
            model.addElement(null);
        }
        modules.forEach(model::addElement);
        setModel(model);
    }

    /** Offers no module (null) as a choice too, shown with the given text. */
    public void allowEmptySelection(String emptySelectionText) {
        myEmptySelectionText = emptySelectionText;
    }

    /** The IDE's combo boxes may show their list in a Swing popup; here it always is one. */
    public void setSwingPopup(boolean isSwingPopup) {
    }

    public void setSelectedModule(Module module) {
        setSelectedItem(module);
    }

    public Module getSelectedModule() {
        return (Module) getSelectedItem();
    }
}
