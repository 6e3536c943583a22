/*
 * Picks how IDE spellchecking splits each HML PSI element. Comments get the comment tokenizer.
 * String literals are checked as text unless the second non-whitespace sibling before them is a
 * style identifier. Other elements are checked only when their node type is the plain token type,
 * and left unchecked otherwise.
 */
package com.huawei.ace.language.spellcheck;

import com.huawei.ace.language.psi.HmlDoubleString;
import com.huawei.ace.language.psi.HmlSingleString;
import com.huawei.ace.language.psi.HmlStringLiteral;
import com.huawei.ace.language.psi.HmlTypes;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.TokenType;
import com.intellij.spellchecker.tokenizer.SpellcheckingStrategy;
import com.intellij.spellchecker.tokenizer.Tokenizer;

import org.jetbrains.annotations.NotNull;

/**
 * Spellchecking strategy
 *
 */
public class HmlSpellcheckingStrategy extends SpellcheckingStrategy {
    @NotNull
    @Override
    public Tokenizer getTokenizer(final PsiElement element) {
        if (element instanceof PsiComment) {
            return myCommentTokenizer;
        }
        if (element instanceof HmlDoubleString || element instanceof HmlSingleString
            || element instanceof HmlStringLiteral) {
            // Counts non-whitespace siblings to step back over; after the loop prevBranch is the
            // second one before the string, or null.
            int nestAmount = 2;
            PsiElement prevBranch = element;
            while (nestAmount > 0) {
                prevBranch = prevBranch.getPrevSibling();
                if (prevBranch == null) {
                    break;
                }
                if (prevBranch.getNode().getElementType() == TokenType.WHITE_SPACE) {
                    // Whitespace siblings are skipped without being counted, so spacing around the
                    // string does not change the result.
                    continue;
                }
                nestAmount--;
            }
            // With siblings STYLE_IDENTIFIER, X, string, the walk stops on the identifier and the
            // string falls through to the token-type check below instead of being checked as text;
            // a string with fewer than two preceding siblings is always checked.
            if (prevBranch == null || prevBranch.getNode().getElementType() != HmlTypes.STYLE_IDENTIFIER) {
                return TEXT_TOKENIZER;
            }
        }

        if (element.getNode().getElementType() == HmlTypes.TOKEN) {
            return TEXT_TOKENIZER;
        }

        return EMPTY_TOKENIZER;
    }
}
