/*
 * Chooses a spellcheck tokenizer per element: comments use the inherited comment tokenizer,
 * selector suffixes use the single shared instance below, and everything else gets the empty
 * tokenizer, so no other CSS text is checked.
 */
package com.huawei.ace.language.spellcheck;

import com.huawei.ace.language.psi.impl.CssCssSelectorSuffixImpl;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.tokenizer.SpellcheckingStrategy;
import com.intellij.spellchecker.tokenizer.Tokenizer;

public class CssSpellcheckingStrategy extends SpellcheckingStrategy {
    private final CssCssSelectorSuffixTokenizer myCssCssSelectorSuffixTokenizer =
            new CssCssSelectorSuffixTokenizer();

    @Override
    public Tokenizer getTokenizer(PsiElement element) {
        if (element instanceof PsiComment) {
            return myCommentTokenizer;
        }
        if( element instanceof CssCssSelectorSuffixImpl) {
            return myCssCssSelectorSuffixTokenizer;
        }

        return EMPTY_TOKENIZER;
    }
}
