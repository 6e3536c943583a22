// Stand-in for the host's combo box: a plain Swing combo box.
package com.intellij.openapi.ui;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class ComboBox<E> extends JComboBox<E> {
    public ComboBox() {
    }

    public ComboBox(int width) {
    }

    public ComboBox(E[] items) {
        super(items);
    }

    public ComboBox(ComboBoxModel<E> model) {
        super(model);
    }

    public ComboBox(ComboBoxModel<E> model, int width) {
        super(model);
    }

    /** Selects an item, as the editable combo box's text when it is not one of the items. */
    public void setItem(E item) {
        setSelectedItem(item);
    }

    public void setSwingPopup(boolean swingPopup) {
    }

    /** A sizing hint in characters; the plain combo box sizes itself to its items. */
    public void setMinLength(int minLength) {
    }

    /** The list popup of the combo box's look and feel (its first accessible child), or null. */
    public javax.swing.plaf.basic.ComboPopup getPopup() {
        Object child = getUI() == null ? null : getUI().getAccessibleChild(this, 0);
        return child instanceof javax.swing.plaf.basic.ComboPopup ? (javax.swing.plaf.basic.ComboPopup) child : null;
    }
}
