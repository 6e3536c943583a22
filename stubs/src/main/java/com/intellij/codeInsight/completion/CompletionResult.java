/*
 * Stand-in for the host's CompletionResult: a completion item as a contributor gave it.
 */
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import org.jetbrains.annotations.NotNull;

public class CompletionResult {
    private final LookupElement lookupElement;

    protected CompletionResult(@NotNull LookupElement lookupElement) {
        this.lookupElement = lookupElement;
    }

    public @NotNull LookupElement getLookupElement() {
        return lookupElement;
    }
}
