/*
 * Stand-in for the host's PrioritizedLookupElement: a completion item with a priority for sorting.
 */
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Only the lookup string and element are delegated; the host's decorator also delegates rendering
 * and insertion.
 */
public final class PrioritizedLookupElement<T extends LookupElement> extends LookupElement {
    private final T delegate;

    private final double priority;

    private PrioritizedLookupElement(T delegate, double priority) {
        this.delegate = delegate;
        this.priority = priority;
    }

    public static @NotNull LookupElement withPriority(@NotNull LookupElement element, double priority) {
        return new PrioritizedLookupElement<>(element, priority);
    }

    public double getPriority() {
        return priority;
    }

    public T getDelegate() {
        return delegate;
    }

    @Override
    public @NotNull String getLookupString() {
        return delegate.getLookupString();
    }

    @Override
    public PsiElement getPsiElement() {
        return delegate.getPsiElement();
    }
}
