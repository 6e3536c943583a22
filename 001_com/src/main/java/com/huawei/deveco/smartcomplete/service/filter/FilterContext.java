/*
 * Bundles what one completion pass hands to every filter: the completion parameters and result
 * set, the recommendation event, the mutable smart result set and the custom processing results.
 * Getters return the same set objects that were passed in, so filters share state by changing
 * these sets; for example, StopFilter clears smart results before FinalFilter adds whatever
 * remains.
 */
package com.huawei.deveco.smartcomplete.service.filter;

import com.huawei.deveco.smartcomplete.event.CompleteEvents;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResult;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElement;

import java.util.Set;

import lombok.NonNull;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FilterContext {
    @NonNull private final Set<CompletionResult> myProcessResults;
    @NonNull private final CompletionParameters parameters;
    @NonNull private final CompleteEvents.CodeRecommendStart codeRecommendStart;
    @NonNull private final CompletionResultSet result;
    @NonNull private final Set<LookupElement> smartResults;

    /**
     * Arguments are assigned as given, with no null checks; codeRecommendStart may be null, and
     * FilterManager tests for that to run only the final filter.
     */
    public FilterContext(@NotNull CompletionParameters parameters,
            CompleteEvents.@Nullable CodeRecommendStart codeRecommendStart, @NotNull CompletionResultSet result,
            @NotNull Set<LookupElement> smartResults, @NotNull Set<CompletionResult> myProcessResults) {
        this.parameters = parameters;
        this.codeRecommendStart = codeRecommendStart;
        this.result = result;
        this.smartResults = smartResults;
        this.myProcessResults = myProcessResults;
    }

    @NonNull
    public Set<CompletionResult> getMyProcessResults() {
        return this.myProcessResults;
    }

    @NonNull
    public CompletionParameters getParameters() {
        return this.parameters;
    }

    @NonNull
    public CompleteEvents.CodeRecommendStart getCodeRecommendStart() {
        return this.codeRecommendStart;
    }

    @NonNull
    public CompletionResultSet getResult() {
        return this.result;
    }

    @NonNull
    public Set<LookupElement> getSmartResults() {
        return this.smartResults;
    }
}
