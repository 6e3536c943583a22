/*
 * Conversion made by calling a given function, which callers can retrieve; it reports no warning
 * of its own.
 */
package com.huawei.ideacpp.conversion;

import com.huawei.ideacpp.psi.query.Functionish;

import org.jetbrains.annotations.NotNull;

public class FunctionConversion implements Conversion
{
    private final Functionish function;

    public FunctionConversion(@NotNull Functionish function) {
        this.function = function;
    }

    public Functionish getFunction() {
        return function;
    }
}
