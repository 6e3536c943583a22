/*
 * Stand-in for the platform's HighlightErrorFilter (absent from intellij-core): the extension
 * (com.intellij.highlightErrorFilter) that tells whether a parser error element is shown in the editor.
 */
package com.intellij.codeInsight.highlighting;

import com.intellij.psi.PsiErrorElement;

import org.jetbrains.annotations.NotNull;

public abstract class HighlightErrorFilter {
    public abstract boolean shouldHighlightErrorElement(@NotNull PsiErrorElement element);
}
