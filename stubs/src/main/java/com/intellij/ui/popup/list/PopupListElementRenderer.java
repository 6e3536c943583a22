// Stand-in for the host's renderer of list-popup entries: a label, with a separator component a subclass may make.
package com.intellij.ui.popup.list;

import com.intellij.ui.SeparatorWithText;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Renders each entry with a plain DefaultListCellRenderer; the separator is made but never shown,
 * unlike the platform renderer, which also draws separators and icons.
 */
public class PopupListElementRenderer<E> implements ListCellRenderer<E> {
    protected final ListPopupImpl myPopup;
    protected SeparatorWithText mySeparatorComponent;
    private final DefaultListCellRenderer label = new DefaultListCellRenderer();
    protected final javax.swing.JLabel myTextLabel = label;
    protected final javax.swing.JComponent myComponent = label;

    public PopupListElementRenderer(ListPopupImpl popup) {
        this.myPopup = popup;
        this.mySeparatorComponent = createSeparator();
        label.setBorder(getDefaultItemComponentBorder());
    }

    protected SeparatorWithText createSeparator() {
        return new SeparatorWithText();
    }

    protected void setSeparatorFont(Font font) {
        mySeparatorComponent.setFont(font);
    }

    protected Border getDefaultItemComponentBorder() {
        return new EmptyBorder(0, 0, 0, 0);
    }

    protected void customizeComponent(JList<? extends E> list, E value, boolean isSelected) {
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends E> list, E value, int index, boolean isSelected,
        boolean cellHasFocus) {
        Component component = label.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        customizeComponent(list, value, isSelected);
        return component;
    }
}
