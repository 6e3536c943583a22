/*
 * Stand-in for the host's FormattingRangesInfo: the ranges of a file to format.
 */
package com.intellij.formatting;

import com.intellij.openapi.util.TextRange;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface FormattingRangesInfo {
    @NotNull List<TextRange> getTextRanges();
}
