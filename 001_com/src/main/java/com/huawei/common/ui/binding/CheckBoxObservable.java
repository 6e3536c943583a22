/*
 * Adapts a Swing checkbox's selected state to the observable interface.
 */
package com.huawei.common.ui.binding;

import javax.swing.JCheckBox;

public class CheckBoxObservable extends ObservableUiComponent<Boolean> {

    private final JCheckBox checkBox;

    public CheckBoxObservable(JCheckBox checkBox) {
        this.checkBox = checkBox;
        // The item listener fires for user clicks and for setSelected calls, so changes made
        // through set or update also notify listeners.
        checkBox.addItemListener(item -> onChanged());
    }

    @Override
    public Boolean get() {
        return checkBox.isSelected();
    }

    @Override
    public void set(Boolean value) {
        // Comparing with the primitive unboxes value, so a null value throws NullPointerException.
        if (checkBox.isSelected() == value) {
            return;
        }
        checkBox.setSelected(value);
    }

    @Override
    public void update(Boolean value) {
        checkBox.setSelected(value);
    }
}
