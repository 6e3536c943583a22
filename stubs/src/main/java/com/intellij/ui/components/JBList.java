// Stand-in for the host's list: a plain Swing list.
package com.intellij.ui.components;

import java.util.Collection;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

public class JBList<E> extends JList<E> {
    public JBList() {
    }

    public JBList(ListModel<E> model) {
        super(model);
    }

    @SafeVarargs
    public JBList(E... items) {
        super(items);
    }

    public JBList(Collection<? extends E> items) {
        this(createDefaultListModel(items));
    }

    public static <T> DefaultListModel<T> createDefaultListModel(Collection<? extends T> items) {
        DefaultListModel<T> model = new DefaultListModel<>();
        items.forEach(model::addElement);
        return model;
    }

    @SafeVarargs
    public static <T> DefaultListModel<T> createDefaultListModel(T... items) {
        return createDefaultListModel(java.util.Arrays.asList(items));
    }

    public void setEmptyText(String text) {
    }

    /** The number of items of the list's model. */
    public int getItemsCount() {
        return getModel().getSize();
    }

    /** No text is painted over an empty list here, so there is nothing to turn off. */
    public void disableEmptyText() {
    }

    public boolean isEmpty() {
        return getModel().getSize() == 0;
    }
}
