// Stand-in for the host's SortedListModel: a list model that keeps its items in the comparator's order.
package com.intellij.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;

public class SortedListModel<T> extends AbstractListModel<T> {
    private final List<T> items = new ArrayList<>();

    private final Comparator<? super T> comparator;

    public SortedListModel(Comparator<? super T> comparator) {
        this.comparator = comparator;
    }

    public int add(T item) {
        int index = 0;
        while (index < items.size() && comparator.compare(items.get(index), item) <= 0) {
            index++;
        }
        items.add(index, item);
        fireIntervalAdded(this, index, index);
        return index;
    }

    public void addAll(Collection<? extends T> newItems) {
        newItems.forEach(this::add);
    }

    public void setAll(Collection<? extends T> newItems) {
        clear();
        addAll(newItems);
    }

    public void clear() {
        int size = items.size();
        items.clear();
        if (size > 0) {
            fireIntervalRemoved(this, 0, size - 1);
        }
    }

    public List<T> getItems() {
        return new ArrayList<>(items);
    }

    @Override
    public int getSize() {
        return items.size();
    }

    @Override
    public T getElementAt(int index) {
        return items.get(index);
    }
}
