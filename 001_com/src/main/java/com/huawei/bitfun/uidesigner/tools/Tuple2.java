/*
 * Holds two values given to the constructor and exposes them only through the read accessors first
 * and second.
 */
package com.huawei.bitfun.uidesigner.tools;

import org.jetbrains.annotations.NotNull;

public class Tuple2<F, S> {
    @NotNull
    private F first;

    @NotNull
    private S second;

    public Tuple2(@NotNull F first, @NotNull S second) {
        this.first = first;
        this.second = second;
    }

    public F first() {
        return first;
    }

    public S second() {
        return second;
    }
}
