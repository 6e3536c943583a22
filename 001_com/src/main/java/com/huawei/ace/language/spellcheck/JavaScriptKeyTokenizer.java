/*
 * Passes the name of an object key to the spell checker. It does this only when the key has an
 * identifier name whose first child is an IDENTIFIER token, and that whole token is split as plain
 * text.
 */
package com.huawei.ace.language.spellcheck;

import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.impl.JavaScriptKeyImpl;
import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.inspections.PlainTextSplitter;
import com.intellij.spellchecker.tokenizer.TokenConsumer;
import com.intellij.spellchecker.tokenizer.Tokenizer;

import org.jetbrains.annotations.NotNull;

public class JavaScriptKeyTokenizer extends Tokenizer<JavaScriptKeyImpl> {
    @Override
    public void tokenize(@NotNull JavaScriptKeyImpl element, TokenConsumer tokenConsumer) {
        JavaScriptIdentifierName identifierName = element.getIdentifierName();
        if (identifierName != null) {
            PsiElement psiElement = identifierName.getFirstChild();
            // Keys whose first child is any other token type are skipped, so only identifier-form
            // key names are checked here.
            if (psiElement.getNode().getElementType() == JavaScriptTypes.IDENTIFIER) {
                tokenConsumer.consumeToken(psiElement, PlainTextSplitter.getInstance());
            }
        }
    }
}
