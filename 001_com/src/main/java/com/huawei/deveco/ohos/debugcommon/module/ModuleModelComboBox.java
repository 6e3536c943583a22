package com.huawei.deveco.ohos.debugcommon.module;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.openapi.ui.ComboBox;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * A combo box of the project model's modules, sorted by name; with empty selection allowed, it also offers no
 * module.
 */
public class ModuleModelComboBox extends ComboBox<ModuleModel> {
    private boolean allowEmptySelection;

    public ModuleModelComboBox() {
        super(new DefaultComboBoxModel<>());
        setRenderer(new ModuleModelListCellRenderer());
    }

    /**
     * Offers no module (null) as a choice too, shown with the given text.
     *
     * @param emptySelectionText the text of no module
     */
    public void allowEmptySelection(String emptySelectionText) {
        allowEmptySelection = true;
        setRenderer(new ModuleModelListCellRenderer(emptySelectionText));
        setModules(currentModules());
    }

    /**
     * Replaces the modules offered, keeping the selection where it is still offered.
     *
     * @param modules the modules
     */
    public void setModules(Collection<? extends ModuleModel> modules) {
        ModuleModel selected = getSelectedModule();
        List<ModuleModel> sorted = new ArrayList<>(modules);
        sorted.sort(ModuleModelAlphaComparator.INSTANCE);
        DefaultComboBoxModel<ModuleModel> model = new DefaultComboBoxModel<>();
        if (allowEmptySelection) {
            model.addElement(null);
        }
        sorted.forEach(model::addElement);
        setModel(model);
        if (selected != null && sorted.contains(selected)) {
            setSelectedItem(selected);
        }
    }

    public ModuleModel getSelectedModule() {
        Object selected = getSelectedItem();
        return selected instanceof ModuleModel ? (ModuleModel) selected : null;
    }

    /**
     * Selects a module, adding it when it is not offered yet.
     *
     * @param module the module, or null for no module
     */
    public void setSelectedModule(ModuleModel module) {
        if (module != null && ((DefaultComboBoxModel<ModuleModel>) getModel()).getIndexOf(module) < 0) {
            List<ModuleModel> modules = currentModules();
            modules.add(module);
            setModules(modules);
        }
        setSelectedItem(module);
    }

    private List<ModuleModel> currentModules() {
        List<ModuleModel> modules = new ArrayList<>();
        for (int i = 0; i < getModel().getSize(); i++) {
            if (getModel().getElementAt(i) != null) {
                modules.add(getModel().getElementAt(i));
            }
        }
        return modules;
    }
}
