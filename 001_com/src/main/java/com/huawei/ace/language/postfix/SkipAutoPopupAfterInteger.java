/*
 * Stops completion from popping up automatically after a decimal literal that ends in a dot, so
 * typing 1. does not open a popup.
 */
package com.huawei.ace.language.postfix;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.intellij.codeInsight.completion.CompletionConfidence;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ThreeState;

import java.util.Optional;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public class SkipAutoPopupAfterInteger extends CompletionConfidence {

    @Override
    public ThreeState shouldSkipAutopopup(@NotNull PsiElement contextElement, @NotNull PsiFile psiFile, int offset) {
        // The Optional chain is empty when the element has no AST node, which falls through to
        // UNSURE and leaves the decision to other confidence checks.
        if (Optional.of(contextElement)
                .map(PsiElement::getNode)
                .map(ASTNode::getElementType)
                .filter(Predicate.isEqual(JavaScriptTypes.DEC_LITERAL))
                .isPresent() && contextElement.getText().endsWith(".")) {
            return ThreeState.YES;
        }
        return ThreeState.UNSURE;
    }
}
