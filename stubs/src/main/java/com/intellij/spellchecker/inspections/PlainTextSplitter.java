/*
 * Stand-in for the spell-checker plug-in's splitter of plain text: words are runs of letters.
 */
package com.intellij.spellchecker.inspections;

import com.intellij.openapi.util.TextRange;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Words here are bare runs of letters, unlike the plug-in's splitter, which also skips URLs and
 * e-mail addresses.
 */
public class PlainTextSplitter implements Splitter {
    private static final PlainTextSplitter INSTANCE = new PlainTextSplitter();

    public static PlainTextSplitter getInstance() {
        return INSTANCE;
    }

    @Override
    public void split(@NotNull String text, @NotNull TextRange range, @NotNull Consumer<TextRange> consumer) {
        int i = range.getStartOffset();
        while (i < range.getEndOffset()) {
            while (i < range.getEndOffset() && !Character.isLetter(text.charAt(i))) {
                i++;
            }
            int start = i;
            while (i < range.getEndOffset() && Character.isLetter(text.charAt(i))) {
                i++;
            }
            if (i > start) {
                consumer.accept(new TextRange(start, i));
            }
        }
    }
}
