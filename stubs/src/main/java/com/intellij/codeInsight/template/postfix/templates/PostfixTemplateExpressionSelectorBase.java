/*
 * Stand-in for the host's PostfixTemplateExpressionSelectorBase: the expressions a subclass finds, kept when the
 * filter accepts them. With several, no chooser pops up here: the innermost one is taken.
 */
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PostfixTemplateExpressionSelectorBase implements PostfixTemplateExpressionSelector {
    protected final Condition<? super PsiElement> myAdditionalCondition;

    public PostfixTemplateExpressionSelectorBase(@Nullable Condition<? super PsiElement> condition) {
        myAdditionalCondition = condition;
    }

    @Override
    public boolean hasExpression(@NotNull PsiElement context, @NotNull Document copyDocument, int newOffset) {
        return !getExpressions(context, copyDocument, newOffset).isEmpty();
    }

    @Override
    public @NotNull List<PsiElement> getExpressions(@NotNull PsiElement context, @NotNull Document document,
        int offset) {
        // Filters only nulls and the condition; IntelliJ also drops elements ending past the
        // offset, so subclasses must not return those.
        return ContainerUtil.filter(getNonFilteredExpressions(context, document, offset),
            element -> element != null && (myAdditionalCondition == null || myAdditionalCondition.value(element)));
    }

    @Override
    public void expandTemplate(@NotNull PsiElement context, @NotNull Editor editor,
        @NotNull Consumer<PsiElement> callback) {
        List<PsiElement> expressions = getExpressions(context, editor.getDocument(), editor.getCaretModel().getOffset());
        // No expression does nothing here, where IntelliJ shows an error hint.
        if (!expressions.isEmpty()) {
            callback.consume(expressions.get(0));
        }
    }

    protected abstract List<PsiElement> getNonFilteredExpressions(@NotNull PsiElement context,
        @NotNull Document document, int offset);
}
