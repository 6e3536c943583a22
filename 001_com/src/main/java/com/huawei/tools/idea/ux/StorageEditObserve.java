package com.huawei.tools.idea.ux;

import com.huawei.common.ui.binding.ObservableUiComponent;
import com.huawei.tools.idea.hvdmanager.hardware.Storage;

/**
 * The size a StorageEditField shows, as an observable value for the bindings: it changes as the user edits the field.
 */
public class StorageEditObserve extends ObservableUiComponent<Storage> {
    private final StorageEditField storageEditField;

    public StorageEditObserve(StorageEditField storageEditField) {
        this.storageEditField = storageEditField;
        storageEditField.addChangeListener(this::onChanged);
    }

    @Override
    public Storage get() {
        return storageEditField.getValue();
    }

    @Override
    public void set(Storage value) {
        storageEditField.setValue(value);
    }

    @Override
    public void update(Storage value) {
        storageEditField.setValue(value);
    }
}
