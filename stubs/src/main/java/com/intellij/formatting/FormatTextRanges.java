/*
 * Stand-in for the host's FormatTextRanges: the ranges of a file to format, in the order added (whether the white
 * space before a range is formatted too is kept by the host's formatter, which is not here).
 */
package com.intellij.formatting;

import com.intellij.openapi.util.TextRange;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FormatTextRanges implements FormattingRangesInfo {
    private final List<TextRange> ranges = new ArrayList<>();

    public FormatTextRanges() {
    }

    public FormatTextRanges(TextRange range, boolean processHeadingWhitespace) {
        add(range, processHeadingWhitespace);
    }

    public void add(TextRange range, boolean processHeadingWhitespace) {
        ranges.add(range);
    }

    @Override
    public @NotNull List<TextRange> getTextRanges() {
        return ranges;
    }
}
