/*
 * Tells the spell checker how to split C++ PSI elements into words. String literals are checked as
 * plain text and identifiers are split into parts by the platform identifier splitter. Every other
 * element gets the default SpellcheckingStrategy tokenizer.
 */
package com.huawei.ideacpp.editor;

import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPStringLiteral;
import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.inspections.IdentifierSplitter;
import com.intellij.spellchecker.inspections.PlainTextSplitter;
import com.intellij.spellchecker.tokenizer.SpellcheckingStrategy;
import com.intellij.spellchecker.tokenizer.TokenConsumer;
import com.intellij.spellchecker.tokenizer.Tokenizer;

import org.jetbrains.annotations.NotNull;

public class CPPSpellCheckerSupport extends SpellcheckingStrategy {
    // string literal tokenizer
    private final Tokenizer<CPPStringLiteral> ourStrLiteralTokenizer = new Tokenizer4Literal();

    // identifier tokenizer
    private final Tokenizer<CPPIdentifier> ourIdentifierTokenizer = new Tokenizer4Identifier();

    /**
     * One tokenizer instance per kind is held in a field and reused for every matching element.
     */
    @NotNull
    @Override
    public Tokenizer<? extends PsiElement> getTokenizer(PsiElement element) {
        if (element instanceof CPPStringLiteral) {
            return ourStrLiteralTokenizer;
        } else if (element instanceof CPPIdentifier) {
            return ourIdentifierTokenizer;
        } else {
            return super.getTokenizer(element);
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Hands the whole literal element to the consumer with the plain-text splitter.
     */
    private static class Tokenizer4Literal extends Tokenizer<CPPStringLiteral> {
        @Override
        public void tokenize(@NotNull CPPStringLiteral element, TokenConsumer consumer) {
            consumer.consumeToken(element, PlainTextSplitter.getInstance());
        }
    }

    /**
     * Hands the identifier to the consumer with the identifier splitter, so compound names are
     * checked piece by piece.
     */
    private static class Tokenizer4Identifier extends Tokenizer<CPPIdentifier> {
        @Override
        public void tokenize(@NotNull CPPIdentifier element, TokenConsumer consumer) {
            consumer.consumeToken(element, IdentifierSplitter.getInstance());
        }
    }
}
