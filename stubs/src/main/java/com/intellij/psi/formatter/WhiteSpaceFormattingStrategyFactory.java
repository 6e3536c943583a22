/*
 * Stand-in for the host's white-space strategies (absent from intellij-core): spaces, tabs and line breaks
 * count as white space in every language.
 */
package com.intellij.psi.formatter;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;

public final class WhiteSpaceFormattingStrategyFactory {
    private static final WhiteSpaceFormattingStrategy DEFAULT = (text, start, end) -> {
        int i = start;
        while (i < end && " \t\n\r".indexOf(text.charAt(i)) >= 0) {
            i++;
        }
        return i;
    };

    private WhiteSpaceFormattingStrategyFactory() {
    }

    public static @NotNull WhiteSpaceFormattingStrategy getStrategy(@NotNull Language language) {
        return DEFAULT;
    }
}
