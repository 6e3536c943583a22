/*
 * Constraint check whose verify returns true when the observed value breaks it.
 */
package com.huawei.common.ui.validate;

import com.huawei.common.ui.binding.ObservableValue;

public interface Validate<T> {
    boolean verify(ObservableValue<T> value);
}
