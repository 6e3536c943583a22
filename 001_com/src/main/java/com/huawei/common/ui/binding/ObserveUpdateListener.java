/*
 * Callback that receives both the previous and the new value.
 */
package com.huawei.common.ui.binding;

public interface ObserveUpdateListener<T> {
    void onUpdate(T oldValue, T newValue);
}
