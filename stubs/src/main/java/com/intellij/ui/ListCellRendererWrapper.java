/*
 * Stand-in for the IDE's ListCellRendererWrapper: a list cell renderer whose subclass sets the text and icon of
 * each cell in customize.
 */
package com.intellij.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Each cell starts with the value's string form, or empty for null, and no icon, before customize
 * may replace them.
 */
public abstract class ListCellRendererWrapper<T> implements ListCellRenderer<T> {
    private final DefaultListCellRenderer renderer = new DefaultListCellRenderer();
    private String text;
    private Icon icon;

    public abstract void customize(JList list, T value, int index, boolean selected, boolean hasFocus);

    @Override
    public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected,
        boolean hasFocus) {
        text = value == null ? "" : value.toString();
        icon = null;
        customize(list, value, index, selected, hasFocus);
        Component component = renderer.getListCellRendererComponent(list, text, index, selected, hasFocus);
        renderer.setIcon(icon);
        return component;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }
}
