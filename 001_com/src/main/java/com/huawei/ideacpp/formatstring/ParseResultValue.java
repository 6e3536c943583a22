/*
 * Successful parse result holding a non-null value that get returns unchanged.
 */
package com.huawei.ideacpp.formatstring;

import org.jetbrains.annotations.NotNull;

public class ParseResultValue<T> implements ParseResult<T> {
    @NotNull
    private final T value;

    public ParseResultValue(@NotNull T value) {
        this.value = value;
    }

    @Override
    public T get() {
        return value;
    }
}
