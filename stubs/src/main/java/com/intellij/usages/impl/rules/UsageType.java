/*
 * Stand-in for the IDE's UsageType: the kind of a usage, by which the usage view groups usages; named by a supplier.
 */
package com.intellij.usages.impl.rules;

import java.util.function.Supplier;

public class UsageType {
    private final Supplier<String> name;

    public UsageType(Supplier<String> name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name.get();
    }
}
