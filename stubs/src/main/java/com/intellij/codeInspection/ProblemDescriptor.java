/*
 * Stand-in for the host's inspection problem (absent from intellij-core): the element, its range, the message.
 */
package com.intellij.codeInspection;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface ProblemDescriptor extends CommonProblemDescriptor {
    ProblemDescriptor[] EMPTY_ARRAY = new ProblemDescriptor[0];

    PsiElement getPsiElement();

    PsiElement getStartElement();

    PsiElement getEndElement();

    TextRange getTextRangeInElement();

    int getLineNumber();

    @NotNull String getDescriptionTemplate();

    @NotNull ProblemHighlightType getHighlightType();

    LocalQuickFix[] getFixes();

    boolean isAfterEndOfLine();
}
