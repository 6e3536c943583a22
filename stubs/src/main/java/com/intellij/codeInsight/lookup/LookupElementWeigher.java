/*
 * Stand-in for the host's LookupElementWeigher: one step of a completion sorter, giving each item a weight.
 */
package com.intellij.codeInsight.lookup;

import org.jetbrains.annotations.NotNull;

public abstract class LookupElementWeigher {
    private final String id;
    private final boolean negated;

    protected LookupElementWeigher(String id, boolean negated, boolean dependsOnPrefix) {
        this.id = id;
        this.negated = negated;
    }

    protected LookupElementWeigher(String id) {
        this(id, false, false);
    }

    public boolean isNegated() {
        return negated;
    }

    public abstract Comparable weigh(@NotNull LookupElement element);

    @Override
    public String toString() {
        return id;
    }
}
