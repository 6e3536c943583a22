/*
 * Stand-in for the host's CheckBoxList: a list whose items are check boxes, shown as check boxes; a click on an item
 * toggles it.
 */
package com.intellij.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class CheckBoxList<T> extends JList<JCheckBox> {
    public CheckBoxList() {
        setCellRenderer((ListCellRenderer<JCheckBox>) (list, value, index, isSelected, hasFocus) -> value);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                int index = locationToIndex(event.getPoint());
                if (index >= 0) {
                    JCheckBox box = getModel().getElementAt(index);
                    box.setSelected(!box.isSelected());
                    repaint();
                }
            }
        });
    }
}
