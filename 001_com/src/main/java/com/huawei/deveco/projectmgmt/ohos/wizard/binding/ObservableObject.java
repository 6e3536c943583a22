package com.huawei.deveco.projectmgmt.ohos.wizard.binding;

/**
 * Common contract for plain values and Swing-backed components, so bindings can join either kind.
 */
public interface ObservableObject<T> {

    T get();

    void set(T t);

    /**
     * If you only want to update the value and do not want to trigger the data change listener, you can call this interface.
     * Set will call this interface. 
     * @param t New value
     */
    void update(T t);

    void addChangeListener(ObserveChangeListener listener);

    void dispose();
}
