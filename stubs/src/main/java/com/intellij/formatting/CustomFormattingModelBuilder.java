/*
 * Stand-in for the host's CustomFormattingModelBuilder (absent from intellij-core): a formatter of a language that
 * takes only the files it says it is engaged to format; the others go to the language's other formatters.
 */
package com.intellij.formatting;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface CustomFormattingModelBuilder extends FormattingModelBuilder {
    boolean isEngagedToFormat(@NotNull PsiElement context);
}
