/*
 * Feeds the parts of a CSS selector suffix to the spellchecker: attribute and class selectors go
 * in whole as plain text, and an id selector is split as identifier words.
 */
package com.huawei.ace.language.spellcheck;

import com.huawei.ace.language.psi.impl.CssCssSelectorSuffixImpl;
import com.intellij.openapi.util.TextRange;
import com.intellij.spellchecker.inspections.IdentifierSplitter;
import com.intellij.spellchecker.inspections.PlainTextSplitter;
import com.intellij.spellchecker.tokenizer.TokenConsumer;
import com.intellij.spellchecker.tokenizer.Tokenizer;

import org.jetbrains.annotations.NotNull;

public class CssCssSelectorSuffixTokenizer extends Tokenizer<CssCssSelectorSuffixImpl> {
    @Override
    public void tokenize(@NotNull CssCssSelectorSuffixImpl element, TokenConsumer consumer) {
        // Each part that is present is checked on its own; the true flag lets a misspelling be
        // corrected through rename.
        if(element.getAttributeSelector()!=null) {
            consumer.consumeToken(element.getAttributeSelector(), true, PlainTextSplitter.getInstance());
        }
        if(element.getClassSelector()!=null) {
            consumer.consumeToken(element.getClassSelector(), true, PlainTextSplitter.getInstance());
        }
        if(element.getIdSelector()!=null) {
            TextRange range = element.getTextRange();
            // An empty range means there is no text to trim, and substring(1) on it would throw,
            // so nothing is passed on.
            if(range.isEmpty()) {
                return;
            }
            // Drops the first character of the text; the offset 1 in the call below keeps reported
            // positions aligned with the source.
            String idText = element.getText().substring(1);
            consumer.consumeToken(element.getIdSelector(), idText,true, 1, TextRange.allOf(idText),
                    IdentifierSplitter.getInstance());
        }
    }
}
