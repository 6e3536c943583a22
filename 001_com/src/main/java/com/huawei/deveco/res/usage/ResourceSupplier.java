/*
 * Supplies the name given at construction, returning that same string on every get call.
 */
package com.huawei.deveco.res.usage;

import java.util.function.Supplier;

public class ResourceSupplier implements Supplier<String> {
    private final String myName;

    public ResourceSupplier(String name) {
        this.myName = name;
    }

    @Override
    public String get() {
        return this.myName;
    }
}
