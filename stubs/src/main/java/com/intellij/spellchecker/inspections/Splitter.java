/*
 * Stand-in for the spell-checker plug-in's word splitter (a bundled plug-in, absent from intellij-core).
 */
package com.intellij.spellchecker.inspections;

import com.intellij.openapi.util.TextRange;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public interface Splitter {
    /** Hands on the ranges of the words in the range of the text. */
    void split(@NotNull String text, @NotNull TextRange range, @NotNull Consumer<TextRange> consumer);
}
