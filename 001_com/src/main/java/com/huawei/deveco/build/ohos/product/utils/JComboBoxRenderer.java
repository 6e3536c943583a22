package com.huawei.deveco.build.ohos.product.utils;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;

/**
 * Renders the items of a narrow combo box centred, with the whole item text as tooltip, so a name
 * cut by the box's width can still be read.
 */
public class JComboBoxRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 3127360405437735187L;

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (component instanceof JLabel) {
            JLabel label = (JLabel) component;
            label.setHorizontalAlignment(SwingConstants.CENTER);
            label.setToolTipText(value == null ? null : value.toString());
        }
        return component;
    }
}
