/*
 * Provides a combo box of modules kept sorted by MultiHapModelComparator and drawn by
 * MultiHapListCellRenderer. The comparator orders modules by name, ignoring case, and puts null
 * entries first. All reads and writes of the list and the selection go through the sorted model
 * held in myModel.
 */
package com.huawei.deveco.debugger.ohos.run.configuration.multihap;

import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.SortedComboBoxModel;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A combo box to display available modules.
 */
public class MultiHapComboBox extends ComboBox<MultiHapModel> {
    private final SortedComboBoxModel<MultiHapModel> myModel;

    public MultiHapComboBox() {
        this(new SortedComboBoxModel<>(new MultiHapModelComparator()));
    }

    private MultiHapComboBox(SortedComboBoxModel<MultiHapModel> model) {
        super(model);
        myModel = model;
        setRenderer(new MultiHapListCellRenderer());
    }

    public void setModules(@NotNull Collection<? extends MultiHapModel> modules) {
        myModel.setAll(modules);
    }

    public void refreshModules(@NotNull Collection<? extends MultiHapModel> modules) {
        myModel.setAll(modules);
        // Same as setModules, but forces a repaint so an already visible box shows the new list at
        // once.
        repaint();
    }

    public void setSelectedModule(@Nullable MultiHapModel module) {
        // Passing null clears the selection.
        myModel.setSelectedItem(module);
    }

    @Nullable
    public MultiHapModel getSelectedModule() {
        return myModel.getSelectedItem();
    }
}
