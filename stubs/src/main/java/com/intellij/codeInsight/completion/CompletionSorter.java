/*
 * Stand-in for the host's CompletionSorter: the weighers that order a completion list, in order.
 */
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementWeigher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CompletionSorter implements Comparator<LookupElement> {
    /** The host's own steps, by id, that weighers can be put before or after. */
    private static final List<String> DEFAULT_STEPS = Arrays.asList("stats", "prefix", "liftShorterClasses");

    private final List<Object> steps;

    private CompletionSorter(List<Object> steps) {
        this.steps = steps;
    }

    static CompletionSorter emptySorter() {
        return new CompletionSorter(Collections.emptyList());
    }

    public static @NotNull CompletionSorter defaultSorter(@NotNull CompletionParameters parameters,
        @NotNull PrefixMatcher matcher) {
        // Both arguments are ignored, and these steps are only ids that compare passes over; the
        // host's default sorter builds real weighers from the parameters and matcher.
        return new CompletionSorter(new ArrayList<>(DEFAULT_STEPS));
    }

    public @NotNull CompletionSorter weighBefore(@NotNull String beforeId, LookupElementWeigher... weighers) {
        return insert(beforeId, 0, weighers);
    }

    public @NotNull CompletionSorter weighAfter(@NotNull String afterId, LookupElementWeigher... weighers) {
        return insert(afterId, 1, weighers);
    }

    public @NotNull CompletionSorter weigh(@NotNull LookupElementWeigher weigher) {
        return insert(null, 0, weigher);
    }

    private CompletionSorter insert(String anchor, int shift, LookupElementWeigher... weighers) {
        List<Object> copy = new ArrayList<>(steps);
        int at = copy.size();
        for (int i = 0; i < copy.size(); i++) {
            Object step = copy.get(i);
            if (step.equals(anchor) || step instanceof LookupElementWeigher
                && ((LookupElementWeigher) step).toString().equals(anchor)) {
                at = i + shift;
            }
        }
        copy.addAll(at, Arrays.asList(weighers));
        return new CompletionSorter(copy);
    }

    /** Orders items by the weighers in turn (the host's own steps keep the order). */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public int compare(LookupElement first, LookupElement second) {
        for (Object step : steps) {
            // Steps that are only ids weigh nothing here, while in the host they order items by
            // their own weighers.
            if (step instanceof LookupElementWeigher) {
                LookupElementWeigher weigher = (LookupElementWeigher) step;
                Comparable a = weigher.weigh(first);
                Comparable b = weigher.weigh(second);
                int order = a == null || b == null ? 0 : a.compareTo(b);
                if (order != 0) {
                    return weigher.isNegated() ? -order : order;
                }
            }
        }
        return 0;
    }
}
