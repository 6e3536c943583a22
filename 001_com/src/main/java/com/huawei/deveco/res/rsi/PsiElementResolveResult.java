/*
 * Wraps a PsiElement as a ResolveResult together with a validity flag. Equality and hashCode use
 * only the element, so two results for the same element with different flags compare equal and
 * collapse to one in hash-based sets.
 */
package com.huawei.deveco.res.rsi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.ResolveResult;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class PsiElementResolveResult implements ResolveResult {
    @NotNull
    private final PsiElement element;

    private final boolean isValidResult;

    public PsiElementResolveResult(@NotNull PsiElement element) {
        // The one-argument form always marks the result as valid.
        this(element, true);
    }

    public PsiElementResolveResult(@NotNull PsiElement element, boolean isValidResult) {
        this.element = element;
        this.isValidResult = isValidResult;
    }

    @NotNull
    @Override
    public PsiElement getElement() {
        return element;
    }

    @Override
    public boolean isValidResult() {
        return isValidResult;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PsiElementResolveResult that = (PsiElementResolveResult) o;

        return element.equals(that.element);
    }

    @Override
    public int hashCode() {
        return element.hashCode();
    }

    /**
     * A string representation for logging.
     * @return a log format string.
     */
    @NonNls
    @Override
    public String toString() {
        // Named elements are shown by their name; any other element is shown by its full text.
        return "PsiElementResolveResult with " + element.getClass() + ": " + (element instanceof PsiNamedElement ? ((PsiNamedElement)element).getName() : element.getText());
    }
}
