/*
 * String value whose set compares by content, and whose default constructor starts with an empty
 * string.
 */
package com.huawei.common.ui.binding;

import com.intellij.openapi.util.text.StringUtil;

public class StringObserveValue extends ObservableValue<String> {
    public StringObserveValue(String data) {
        super(data);
    }

    public StringObserveValue() {
        this("");
    }

    @Override
    public void set(String value) {
        // StringUtil.equals treats two nulls as equal, so only a real content change reaches the
        // reference check and listeners.
        if (!StringUtil.equals(this.get(), value)) {
            super.set(value);
        }
    }
}
