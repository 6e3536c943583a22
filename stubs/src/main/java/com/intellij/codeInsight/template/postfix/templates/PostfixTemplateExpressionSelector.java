/*
 * Stand-in for the host's PostfixTemplateExpressionSelector: finds the expressions a postfix template may apply to.
 */
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface PostfixTemplateExpressionSelector {
    boolean hasExpression(@NotNull PsiElement context, @NotNull Document copyDocument, int newOffset);

    @NotNull
    List<PsiElement> getExpressions(@NotNull PsiElement context, @NotNull Document document, int offset);

    void expandTemplate(@NotNull PsiElement context, @NotNull Editor editor, @NotNull Consumer<PsiElement> callback);
}
