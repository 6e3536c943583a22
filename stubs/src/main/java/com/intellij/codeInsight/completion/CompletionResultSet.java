/*
 * Stand-in for the host's CompletionResultSet: takes the items of a contributor, keeps those its prefix matcher
 * accepts and hands them on (to the host's list, or to the contributor that asked for the remaining ones).
 */
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.patterns.ElementPattern;

import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public class CompletionResultSet implements Consumer<LookupElement> {
    private final PrefixMatcher prefixMatcher;
    private final Consumer<? super CompletionResult> consumer;
    private final CompletionContributor contributor;
    private final CompletionSorter sorter;
    private final boolean[] stopped;

    public CompletionResultSet(@NotNull PrefixMatcher prefixMatcher, @NotNull Consumer<? super CompletionResult> consumer,
        CompletionContributor contributor) {
        this(prefixMatcher, consumer, contributor, CompletionSorter.emptySorter(), new boolean[1]);
    }

    private CompletionResultSet(PrefixMatcher prefixMatcher, Consumer<? super CompletionResult> consumer,
        CompletionContributor contributor, CompletionSorter sorter, boolean[] stopped) {
        this.prefixMatcher = prefixMatcher;
        this.consumer = consumer;
        this.contributor = contributor;
        this.sorter = sorter;
        this.stopped = stopped;
    }

    @Override
    public void accept(LookupElement element) {
        addElement(element);
    }

    public void addElement(@NotNull LookupElement element) {
        if (prefixMatcher.prefixMatches(element)) {
            consumer.accept(new CompletionResult(element, prefixMatcher, sorter));
        }
    }

    public void passResult(@NotNull CompletionResult result) {
        consumer.accept(result);
    }

    public void addAllElements(@NotNull Iterable<? extends LookupElement> elements) {
        for (LookupElement element : elements) {
            addElement(element);
        }
    }

    public @NotNull PrefixMatcher getPrefixMatcher() {
        return prefixMatcher;
    }

    public @NotNull CompletionResultSet withPrefixMatcher(@NotNull PrefixMatcher matcher) {
        return new CompletionResultSet(matcher, consumer, contributor, sorter, stopped);
    }

    public @NotNull CompletionResultSet withPrefixMatcher(@NotNull String prefix) {
        return withPrefixMatcher(prefixMatcher.cloneWithPrefix(prefix));
    }

    public @NotNull CompletionResultSet withRelevanceSorter(@NotNull CompletionSorter sorter) {
        return new CompletionResultSet(prefixMatcher, consumer, contributor, sorter, stopped);
    }

    public @NotNull CompletionResultSet caseInsensitive() {
        return withPrefixMatcher(new CamelHumpMatcher(prefixMatcher.getPrefix(), false));
    }

    public void stopHere() {
        stopped[0] = true;
    }

    public boolean isStopped() {
        return stopped[0];
    }

    /** Runs the contributors after this one on the parameters, handing their results to the consumer; then stops. */
    public void runRemainingContributors(@NotNull CompletionParameters parameters,
        @NotNull Consumer<? super CompletionResult> remaining) {
        List<CompletionContributor> all = CompletionContributor.forParameters(parameters);
        CompletionResultSet set = new CompletionResultSet(prefixMatcher, remaining, null, sorter, new boolean[1]);
        for (int i = all.indexOf(contributor) + 1; i < all.size() && !set.isStopped(); i++) {
            all.get(i).fillCompletionVariants(parameters,
                new CompletionResultSet(prefixMatcher, remaining, all.get(i), sorter, set.stopped));
        }
        stopHere();
    }

    /** The host restarts completion when the prefix changes; here nothing is typed while a list shows. */
    public void restartCompletionOnPrefixChange(ElementPattern<String> prefixCondition) {
    }

    /**
     * Empty too; the host restarts completion once the typed prefix becomes this string.
     */
    public void restartCompletionOnPrefixChange(String prefix) {
    }

    /**
     * Empty too; the host restarts completion on every change of the prefix.
     */
    public void restartCompletionOnAnyPrefixChange() {
    }
}
