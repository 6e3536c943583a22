/*
 * Stand-in for the spell-checker plug-in's splitter of identifiers: words are the letter runs, cut again where
 * a lower-case letter is followed by an upper-case one (camelCase).
 */
package com.intellij.spellchecker.inspections;

import com.intellij.openapi.util.TextRange;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public class IdentifierSplitter implements Splitter {
    private static final IdentifierSplitter INSTANCE = new IdentifierSplitter();

    public static IdentifierSplitter getInstance() {
        return INSTANCE;
    }

    @Override
    public void split(@NotNull String text, @NotNull TextRange range, @NotNull Consumer<TextRange> consumer) {
        PlainTextSplitter.getInstance().split(text, range, word -> {
            int start = word.getStartOffset();
            for (int i = start + 1; i < word.getEndOffset(); i++) {
                if (Character.isLowerCase(text.charAt(i - 1)) && Character.isUpperCase(text.charAt(i))) {
                    consumer.accept(new TextRange(start, i));
                    start = i;
                }
            }
            consumer.accept(new TextRange(start, word.getEndOffset()));
        });
    }
}
