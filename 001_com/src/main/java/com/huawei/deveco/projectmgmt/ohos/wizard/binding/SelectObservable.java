package com.huawei.deveco.projectmgmt.ohos.wizard.binding;

import javax.swing.AbstractButton;

/**
 * checkbox binding class
 */
public class SelectObservable extends ObservableUiComponent<Boolean> {
    private AbstractButton component;

    /**
     * Choose a button to provide a binding component with a function that can be observed
     * @param component checkBox component
     */
    public SelectObservable(AbstractButton component) {
        this.component = component;
        // Fires on any selection change, including programmatic ones from update. Unlike
        // ObservableValue.update, update here does notify change listeners.
        component.addItemListener(event -> {
            onChanged();
        });
    }

    @Override
    public Boolean get() {
        return component.isSelected();
    }

    @Override
    public void set(Boolean isSelected) {
        // A null argument throws NullPointerException when it is unboxed for this comparison.
        if (component.isSelected() != isSelected) {
            update(isSelected);
        }
    }

    @Override
    public void update(Boolean isSelected) {
        component.setSelected(isSelected);
    }
}
