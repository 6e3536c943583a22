/*
 * Stand-in for the host's JavaLikeQuoteHandler: a quote handler of a language whose string literals can be joined
 * with an operator, as when Enter splits a literal.
 */
package com.intellij.codeInsight.editorActions;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

public interface JavaLikeQuoteHandler extends QuoteHandler {
    TokenSet getConcatenatableStringTokenTypes();

    String getStringConcatenationOperatorRepresentation();

    TokenSet getStringTokenTypes();

    boolean isAppropriateElementTypeForLiteral(@NotNull IElementType tokenType);

    boolean needParenthesesAroundConcatenation(PsiElement element);
}
