// Stand-in for the host's SortedComboBoxModel: a combo box model that keeps its items in the comparator's order.
package com.intellij.ui;

import java.util.Comparator;

import javax.swing.ComboBoxModel;

public class SortedComboBoxModel<T> extends SortedListModel<T> implements ComboBoxModel<T> {
    private T selectedItem;

    public SortedComboBoxModel(Comparator<? super T> comparator) {
        super(comparator);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setSelectedItem(Object item) {
        selectedItem = (T) item;
        fireContentsChanged(this, -1, -1);
    }

    @Override
    public T getSelectedItem() {
        return selectedItem;
    }
}
