/*
 * Stand-in for the host's InsertHandler: what a completion item does after its lookup string was inserted.
 */
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import org.jetbrains.annotations.NotNull;

public interface InsertHandler<T extends LookupElement> {
    void handleInsert(@NotNull InsertionContext context, @NotNull T item);
}
