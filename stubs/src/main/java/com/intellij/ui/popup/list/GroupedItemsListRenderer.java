// Stand-in for the host's renderer of grouped list items: each item is a label (the component a subclass may make)
// showing the text, tooltip and icon its descriptor gives.
package com.intellij.ui.popup.list;

import com.intellij.openapi.ui.popup.ListItemDescriptor;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Reuses one lazily made component for all cells; only a label gets text and icon, and no
 * separators are drawn, unlike the platform renderer.
 */
public class GroupedItemsListRenderer<E> implements ListCellRenderer<E> {
    protected final ListItemDescriptor<E> myDescriptor;
    private JComponent component;

    public GroupedItemsListRenderer(ListItemDescriptor<E> descriptor) {
        myDescriptor = descriptor;
    }

    protected JComponent createItemComponent() {
        JLabel label = new JLabel();
        label.setOpaque(true);
        return label;
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends E> list, E value, int index, boolean isSelected,
        boolean cellHasFocus) {
        if (component == null) {
            component = createItemComponent();
        }
        if (component instanceof JLabel) {
            JLabel label = (JLabel) component;
            label.setText(myDescriptor.getTextFor(value));
            label.setIcon(myDescriptor.getIconFor(value));
        }
        component.setToolTipText(myDescriptor.getTooltipFor(value));
        component.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        component.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        return component;
    }
}
