package com.huawei.deveco.doctor.ide.wizard.binding;

import com.huawei.deveco.projectmgmt.ohos.wizard.binding.ObservableValue;

/**
 * Integer ObserveValue.
 */
public class IntegerObserveValue extends ObservableValue<Integer> {
    /**
     * Constructor.
     *
     * @param initValue the initial value
     */
    public IntegerObserveValue(Integer initValue) {
        super(initValue);
    }

    /**
     * Constructor.
     */
    public IntegerObserveValue() {
        // Starts at 0 rather than null.
        this(0);
    }
}
