/*
 * Stand-in for the host's white-space check of a language (absent from intellij-core).
 */
package com.intellij.psi.formatter;

import org.jetbrains.annotations.NotNull;

public interface WhiteSpaceFormattingStrategy {
    /** Returns the offset of the first character from start that is not white space, or end. */
    int check(@NotNull CharSequence text, int start, int end);
}
