/*
 * Stand-in for the host's CompletionResult: a completion item as a contributor gave it.
 */
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import org.jetbrains.annotations.NotNull;

public class CompletionResult {
    private final LookupElement lookupElement;
    private final PrefixMatcher prefixMatcher;
    private final CompletionSorter sorter;

    protected CompletionResult(@NotNull LookupElement lookupElement) {
        this(lookupElement, null, null);
    }

    CompletionResult(@NotNull LookupElement lookupElement, PrefixMatcher prefixMatcher, CompletionSorter sorter) {
        this.lookupElement = lookupElement;
        this.prefixMatcher = prefixMatcher;
        this.sorter = sorter;
    }

    public PrefixMatcher getPrefixMatcher() {
        return prefixMatcher;
    }

    public @NotNull LookupElement getLookupElement() {
        return lookupElement;
    }

    /** The same result with another item in its place. */
    public @NotNull CompletionResult withLookupElement(@NotNull LookupElement element) {
        return new CompletionResult(element, prefixMatcher, sorter);
    }
}
