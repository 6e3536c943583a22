/*
 * Stand-in for the host's final ordering of completion items: the sorter made by the registered factory (extension
 * point com.intellij.completion.completionFinalSorter) orders what the contributors gave, as the list shows it.
 */
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import org.jetbrains.annotations.NotNull;

public abstract class CompletionFinalSorter {
    public abstract @NotNull Iterable<? extends LookupElement> sort(@NotNull Iterable<? extends LookupElement> items,
        @NotNull CompletionParameters parameters);

    /** Why each item stands where it does, for the host's debugging view. */
    public abstract @NotNull java.util.Map<LookupElement, java.util.List<com.intellij.openapi.util.Pair<String, Object>>>
        getRelevanceObjects(@NotNull Iterable<? extends LookupElement> items);

    /** Makes the sorter of one completion. */
    public interface Factory {
        @NotNull CompletionFinalSorter newSorter();
    }
}
