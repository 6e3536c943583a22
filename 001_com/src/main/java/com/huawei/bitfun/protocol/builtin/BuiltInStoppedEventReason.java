/*
 * Lists the stopped-event reasons predefined by the Debug Adapter Protocol, each tied to the exact
 * string sent on the wire.
 */
package com.huawei.bitfun.protocol.builtin;

import java.util.Arrays;

import org.jetbrains.annotations.Nullable;

public enum BuiltInStoppedEventReason {
    BREAKPOINT("breakpoint"),
    STEP("step"),
    DATA_BREAKPOINT("data breakpoint"),
    EXCEPTION("exception"),
    ENTRY("entry"),
    FUNCTION_BREAKPOINT("function breakpoint"),
    GOTO("goto"),
    INSTRUCTION_BREAKPOINT("instruction breakpoint"),
    PAUSE("pause"),
    ;

    public final String value;

    BuiltInStoppedEventReason(String value) {
        this.value = value;
    }

    @Nullable
    public static BuiltInStoppedEventReason builtInValueOfOrNull(String value) {
        // Linear, case-sensitive scan; a custom reason such as "Step" or a null argument yields
        // null.
        return Arrays.stream(values()).filter(r -> r.value.equals(value)).findAny().orElse(null);
    }
}
