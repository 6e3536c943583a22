/*
 * Stand-in for the host's CompletionProvider: what a contributor runs where its pattern matches.
 */
package com.intellij.codeInsight.completion;

import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

public abstract class CompletionProvider<V extends CompletionParameters> {
    protected abstract void addCompletions(@NotNull V parameters, @NotNull ProcessingContext context,
        @NotNull CompletionResultSet result);

    public final void addCompletionVariants(@NotNull V parameters, @NotNull ProcessingContext context,
        @NotNull CompletionResultSet result) {
        addCompletions(parameters, context, result);
    }
}
