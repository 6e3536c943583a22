// Stand-in for the host's SimpleListCellRenderer: a list cell renderer that is a label the caller customizes.
package com.intellij.ui;

import com.intellij.ui.components.JBLabel;

import java.awt.Component;
import java.util.function.Function;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * One label renders every cell; this stub resets only text and icon per cell, and unlike the IDE's
 * takes no selection colours or font from the list.
 */
public abstract class SimpleListCellRenderer<T> extends JBLabel implements ListCellRenderer<T> {
    public static <T> SimpleListCellRenderer<T> create(Customizer<? super T> customizer) {
        return new SimpleListCellRenderer<>() {
            @Override
            public void customize(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
                customizer.customize(this, value, index);
            }
        };
    }

    public static <T> SimpleListCellRenderer<T> create(String nullValue, Function<? super T, String> getText) {
        return new SimpleListCellRenderer<>() {
            @Override
            public void customize(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
                setText(value == null ? nullValue : getText.apply(value));
            }
        };
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        setText(null);
        setIcon(null);
        customize(list, value, index, isSelected, cellHasFocus);
        return this;
    }

    public abstract void customize(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus);

    /** Sets a label's text and icon for a value. */
    @FunctionalInterface
    public interface Customizer<T> {
        void customize(JBLabel label, T value, int index);
    }
}
