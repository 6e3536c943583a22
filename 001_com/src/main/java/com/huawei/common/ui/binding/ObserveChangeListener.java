/*
 * No-argument callback; receivers call get() to read the new value.
 */
package com.huawei.common.ui.binding;

public interface ObserveChangeListener {
    void onChange();
}
