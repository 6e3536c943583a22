/*
 * Stand-in for the spell-checker plug-in's language strategy (spellchecker.support): which tokenizer checks
 * an element; comments as plain text, nothing else unless a language says so.
 */
package com.intellij.spellchecker.tokenizer;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.inspections.PlainTextSplitter;

import org.jetbrains.annotations.NotNull;

/**
 * Only comments get a tokenizer here; the plug-in's strategy also checks plain-text files and
 * declared names.
 */
public class SpellcheckingStrategy {
    public static final Tokenizer<PsiElement> EMPTY_TOKENIZER = new Tokenizer<PsiElement>() {
        @Override
        public void tokenize(@NotNull PsiElement element, TokenConsumer consumer) {
        }
    };

    public static final Tokenizer<PsiElement> TEXT_TOKENIZER = new Tokenizer<PsiElement>() {
        @Override
        public void tokenize(@NotNull PsiElement element, TokenConsumer consumer) {
            consumer.consumeToken(element, PlainTextSplitter.getInstance());
        }
    };

    protected final Tokenizer<PsiComment> myCommentTokenizer = new Tokenizer<PsiComment>() {
        @Override
        public void tokenize(@NotNull PsiComment element, TokenConsumer consumer) {
            consumer.consumeToken(element, PlainTextSplitter.getInstance());
        }
    };

    public @NotNull Tokenizer getTokenizer(PsiElement element) {
        return element instanceof PsiComment ? myCommentTokenizer : EMPTY_TOKENIZER;
    }
}
