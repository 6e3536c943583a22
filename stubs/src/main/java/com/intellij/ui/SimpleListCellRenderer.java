// Stand-in for the host's list cell renderer that shows one text a value: the text the given function makes of it, or
// the given text for null.
package com.intellij.ui;

import java.awt.Component;
import java.util.function.Function;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public final class SimpleListCellRenderer {
    private SimpleListCellRenderer() {
    }

    public static <T> ListCellRenderer<T> create(String nullValue, Function<? super T, String> getText) {
        DefaultListCellRenderer delegate = new DefaultListCellRenderer();
        return (JList<? extends T> list, T value, int index, boolean isSelected, boolean cellHasFocus) -> {
            String text = value == null ? nullValue : getText.apply(value);
            Component component = delegate.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            return component;
        };
    }
}
