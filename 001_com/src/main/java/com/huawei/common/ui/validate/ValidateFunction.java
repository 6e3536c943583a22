/*
 * Maps a raw value to a ValidateResult whose severity Validator inspects.
 */
package com.huawei.common.ui.validate;

public interface ValidateFunction<T> {
    ValidateResult validate(T value);
}
