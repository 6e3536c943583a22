/*
 * A string observable value that starts empty and whose set notifies listeners only when the text
 * differs by content, not merely by reference.
 */
package com.huawei.deveco.projectmgmt.ohos.wizard.binding;

import com.intellij.openapi.util.text.StringUtil;

public class StringObserveValue extends ObservableValue<String> {
    public StringObserveValue(String initValue) {
        super(initValue);
    }

    public StringObserveValue() {
        this("");
    }

    @Override
    public void set(String value) {
        if (!StringUtil.equals(get(), value)) {
            super.set(value);
        }
    }
}
