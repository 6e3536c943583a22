/*
 * A check on an observable value; Validator treats true as a violation.
 */
package com.huawei.deveco.projectmgmt.ohos.wizard.validate;

import com.huawei.deveco.projectmgmt.ohos.wizard.binding.ObservableValue;

public interface Validate<T> {
    boolean verify(ObservableValue<T> value);
}
