/*
 * Stand-in for the IDE's CollectionListModel: a list model over a list of items.
 */
package com.intellij.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * Keeps items in its own list; getItems copies them, where the IDE's class returns an unmodifiable
 * live view.
 */
public class CollectionListModel<T> extends AbstractListModel<T> {
    private final List<T> items = new ArrayList<>();

    public CollectionListModel() {
    }

    public CollectionListModel(java.util.Collection<? extends T> items) {
        this.items.addAll(items);
    }

    @SafeVarargs
    public CollectionListModel(T... items) {
        this.items.addAll(java.util.Arrays.asList(items));
    }

    /** A copy of the items. */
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

    public void add(T item) {
        items.add(item);
        fireIntervalAdded(this, items.size() - 1, items.size() - 1);
    }

    public void remove(int index) {
        items.remove(index);
        fireIntervalRemoved(this, index, index);
    }

    public void setElementAt(T item, int index) {
        items.set(index, item);
        fireContentsChanged(this, index, index);
    }

    public boolean contains(T item) {
        return items.contains(item);
    }
}
