package com.huawei.deveco.projectmgmt.ohos.wizard.binding;

/**
 * Called by ObservableValue.update on every write, including writes through set. It receives the
 * previous value and the new one.
 */
public interface ObserveUpdateListener<T> {
    /**
     * Update notification function
     * @param oldValue Old value
     * @param newValue New value
     */
    void onUpdate(T oldValue, T newValue);
}
