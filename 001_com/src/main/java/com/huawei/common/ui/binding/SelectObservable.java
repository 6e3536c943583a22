/*
 * Adapts the selected state of any Swing button to an observable.
 */
package com.huawei.common.ui.binding;

import javax.swing.AbstractButton;

public class SelectObservable extends ObservableUiComponent<Boolean> {
    private AbstractButton component;

    public SelectObservable(AbstractButton component) {
        this.component = component;
        // Fires for both user and programmatic selection changes.
        component.addItemListener(event -> onChanged());
    }

    @Override
    public Boolean get() {
        return component.isSelected();
    }

    @Override
    public void set(Boolean value) {
        // A null value throws when unboxed.
        if (component.isSelected() != value) {
            update(value);
        }
    }

    @Override
    public void update(Boolean value) {
        component.setSelected(value);
    }
}
