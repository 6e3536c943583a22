/*
 * Stand-in for the IDE's EnumComboBoxModel: the constants of an enum as a combo box's items, the first selected.
 */
package com.intellij.ui;

import javax.swing.DefaultComboBoxModel;

public class EnumComboBoxModel<E extends Enum<E>> extends DefaultComboBoxModel<E> {
    public EnumComboBoxModel(Class<E> enumClass) {
        super(enumClass.getEnumConstants());
    }

    @SuppressWarnings("unchecked")
    public E getSelectedItem() {
        return (E) super.getSelectedItem();
    }
}
