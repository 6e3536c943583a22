/*
 * Common contract for the plain values and Swing adapters that bindings connect.
 */
package com.huawei.common.ui.binding;

public interface ObservableObject<T> {
    T get();

    void set(T value);

    void update(T value);

    void addChangeListener(ObserveChangeListener listener);

    void dispose();
}
