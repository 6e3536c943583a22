/*
 * Stand-in for the spell checker plug-in's EscapeSequenceTokenizer: checks the unescaped text of a literal and
 * maps its words back to the literal's offsets.
 */
package com.intellij.spellchecker.tokenizer;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.inspections.PlainTextSplitter;

public abstract class EscapeSequenceTokenizer<T extends PsiElement> extends Tokenizer<T> {
    /**
     * Each word of {@code unescapedText} goes to the consumer at the offsets of the escaped text,
     * {@code offsets[i]} being where the i-th unescaped character starts.
     */
    public static void processTextWithOffsets(PsiElement element, TokenConsumer consumer, StringBuilder unescapedText,
        int[] offsets, int startOffset) {
        String text = unescapedText.toString();
        PlainTextSplitter.getInstance().split(text, TextRange.allOf(text), word -> {
            int start = startOffset + offsets[word.getStartOffset()];
            int end = startOffset + offsets[word.getEndOffset()];
            String escaped = element.getText().substring(start, end);
            consumer.consumeToken(element, escaped, false, start, TextRange.allOf(escaped),
                PlainTextSplitter.getInstance());
        });
    }
}
