/*
 * Picks a tokenizer for each PSI element the spell checker visits. Comments get the inherited
 * comment tokenizer. IDENTIFIER tokens, string literals and object keys each get one of three
 * tokenizer instances kept in fields and reused across calls. Anything else, including elements
 * without a node, gets the empty tokenizer and is not checked.
 */
package com.huawei.ace.language.spellcheck;

import com.huawei.ace.language.psi.JavaScriptKey;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.impl.JavaScriptKeyImpl;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.tokenizer.SpellcheckingStrategy;
import com.intellij.spellchecker.tokenizer.Tokenizer;

import org.jetbrains.annotations.NotNull;

public class JavaScriptSpellCheckingStrategy extends SpellcheckingStrategy {
    private final Tokenizer<PsiElement> myJavaScriptPsiIdentifierTokenizer =
        new JavaScriptPsiIdentifierTokenizer();

    private final Tokenizer<JavaScriptStringLiteral> myJavaScriptStringTokenizer =
        new JavaScriptStringTokenizer();

    private final Tokenizer<JavaScriptKeyImpl> myJavaScriptObjectKeyValueTokenizer =
        new JavaScriptKeyTokenizer();

    @NotNull
    @Override
    public Tokenizer getTokenizer(PsiElement element) {
        if (element.getNode() == null) {
            return EMPTY_TOKENIZER;
        }

        if (element instanceof PsiComment) {
            return myCommentTokenizer;
        }
        // The IDENTIFIER test runs before the literal and key tests. Leaf identifiers go to the
        // identifier tokenizer, which skips those inside keys. The key node itself then reaches
        // the key tokenizer, so each key name is checked only once.
        if (element.getNode().getElementType() == JavaScriptTypes.IDENTIFIER) {
            return myJavaScriptPsiIdentifierTokenizer;
        }
        if (element instanceof JavaScriptStringLiteral) {
            return myJavaScriptStringTokenizer;
        }

        if (element instanceof JavaScriptKey) {
            return myJavaScriptObjectKeyValueTokenizer;
        }
        return EMPTY_TOKENIZER;
    }
}
