/*
 * Decides which IDENTIFIER tokens reach the spell checker by looking at the token's parent and
 * grandparent. Identifiers in a primary expression pass only when they are arrow-function
 * parameters. Identifiers with any other parent pass unless they are labels of break or continue
 * statements. Tokens without a parent are never checked.
 */
package com.huawei.ace.language.spellcheck;

import com.huawei.ace.language.psi.JavaScriptArrowFunction;
import com.huawei.ace.language.psi.JavaScriptArrowParameterList;
import com.huawei.ace.language.psi.JavaScriptBreakStatement;
import com.huawei.ace.language.psi.JavaScriptContinueStatement;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptKey;
import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.inspections.IdentifierSplitter;
import com.intellij.spellchecker.tokenizer.TokenConsumer;
import com.intellij.spellchecker.tokenizer.Tokenizer;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class JavaScriptPsiIdentifierTokenizer extends Tokenizer<PsiElement> {
    @Override
    public void tokenize(@NotNull PsiElement element, TokenConsumer consumer) {
        // Elements without a node, and nodes of any other type, are ignored, so a non-identifier
        // element handed to this tokenizer produces no tokens.
        if (element.getNode() == null ||
            element.getNode().getElementType() != JavaScriptTypes.IDENTIFIER) {
            return;
        }
        final var parent = element.getParent();
        // The grandparent becomes null when there is no parent, so the instanceof tests below fail
        // instead of throwing.
        final var grandParent =
            Optional.ofNullable(parent).map(PsiElement::getParent).orElse(null);
        if (parent instanceof JavaScriptIdentifierName) {
            if (grandParent instanceof JavaScriptKey) {
                // 因为已经在JavaScriptKeyTokenizer里处理了,故此处不重复处理
                return;
            }
            // The true flag marks the token as renamable, so a typo fix can rename the identifier.
            // IdentifierSplitter breaks names such as camelCase into separate words.
            consumer.consumeToken(element, true, IdentifierSplitter.getInstance());
        } else if (parent instanceof JavaScriptPrimaryExpression) {
            // 箭头函数的参数
            if (grandParent instanceof JavaScriptArrowFunction ||
                grandParent instanceof JavaScriptArrowParameterList) {
                consumer.consumeToken(element, true, IdentifierSplitter.getInstance());
            }
        } else if (parent != null) {
            if (parent instanceof JavaScriptContinueStatement ||
                parent instanceof JavaScriptBreakStatement) {
                // continue/break语句中的标签,无需处理
                return;
            }

            consumer.consumeToken(element, true, IdentifierSplitter.getInstance());
        }
    }
}
