/*
 * Adapts a combo box selection to an observable, matching values to items by their string form.
 */
package com.huawei.common.ui.binding;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

public class ComBoxObservable<T> extends ObservableUiComponent<T> {
    private final JComboBox<T> comboBox;

    public ComBoxObservable(JComboBox<T> comboBox) {
        this.comboBox = comboBox;
        comboBox.addItemListener(event -> onChanged());
    }

    @Override
    public T get() {
        int selectedIndex = comboBox.getSelectedIndex();
        return comboBox.getItemAt(selectedIndex);
    }

    @Override
    public void set(T value) {
        T selectedItem = comboBox.getItemAt(comboBox.getSelectedIndex());
        // Compares by reference, so an equal but distinct value still goes on to update.
        if (selectedItem == value) {
            return;
        }
        update(value);
    }

    @Override
    public void update(T value) {
        // A null value leaves the selection unchanged.
        if (value == null) {
            return;
        }
        final int size = comboBox.getItemCount();
        for (int i = 0; i < size; i++) {
            final T item = comboBox.getItemAt(i);
            // The first item whose toString equals the value's is chosen; for example, the value
            // "B" selects the item that prints as "B".
            if (item != null && value.toString().equals(item.toString())) {
                int selected = i;
                // Selection is deferred to the Swing event queue, so get() right after this call
                // still returns the old item, and the item listener fires only later.
                SwingUtilities.invokeLater(() -> comboBox.setSelectedIndex(selected));
                break;
            }
        }
    }
}
