// Stand-in for the host's ColoredListCellRenderer: a list cell renderer that is a component of coloured text
// fragments, which the subclass appends for each value.
package com.intellij.ui;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

public abstract class ColoredListCellRenderer<T> extends SimpleColoredComponent implements ListCellRenderer<T> {
    @Override
    public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected,
        boolean hasFocus) {
        clear();
        setIcon(null);
        customizeCellRenderer(list, value, index, selected, hasFocus);
        return this;
    }

    protected abstract void customizeCellRenderer(JList<? extends T> list, T value, int index, boolean selected,
        boolean hasFocus);
}
