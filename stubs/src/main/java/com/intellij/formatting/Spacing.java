/*
 * Stand-in for the host's spacing between two formatting blocks (absent from intellij-core): minimum and
 * maximum spaces, minimum line feeds, and whether existing line breaks and blank lines are kept.
 */
package com.intellij.formatting;

import com.intellij.openapi.util.TextRange;

public class Spacing {
    private final int minSpaces;
    private final int maxSpaces;
    private final int minLineFeeds;
    private final boolean keepLineBreaks;
    private final int keepBlankLines;
    private final boolean readOnly;
    private final TextRange dependency;

    protected Spacing(int minSpaces, int maxSpaces, int minLineFeeds, boolean keepLineBreaks, int keepBlankLines,
            boolean readOnly, TextRange dependency) {
        this.minSpaces = minSpaces;
        this.maxSpaces = Math.max(minSpaces, maxSpaces);
        this.minLineFeeds = minLineFeeds;
        this.keepLineBreaks = keepLineBreaks;
        this.keepBlankLines = keepBlankLines;
        this.readOnly = readOnly;
        this.dependency = dependency;
    }

    public static Spacing createSpacing(int minSpaces, int maxSpaces, int minLineFeeds, boolean keepLineBreaks,
            int keepBlankLines) {
        return new Spacing(minSpaces, maxSpaces, minLineFeeds, keepLineBreaks, keepBlankLines, false, null);
    }

    public static Spacing createSpacing(int minSpaces, int maxSpaces, int minLineFeeds, boolean keepLineBreaks,
            int keepBlankLines, int prefLineFeeds) {
        // The prefLineFeeds argument is dropped here, while the host's spacing keeps it as the
        // preferred count of line feeds.
        return createSpacing(minSpaces, maxSpaces, minLineFeeds, keepLineBreaks, keepBlankLines);
    }

    /** Line feeds when the dependency range spans several lines, else the given spaces. */
    public static Spacing createDependentLFSpacing(int minSpaces, int maxSpaces, TextRange dependency, boolean keepLineBreaks,
            int keepBlankLines) {
        return new Spacing(minSpaces, maxSpaces, 0, keepLineBreaks, keepBlankLines, false, dependency);
    }

    public int getMinSpaces() {
        return minSpaces;
    }

    public int getMaxSpaces() {
        return maxSpaces;
    }

    public int getMinLineFeeds() {
        return minLineFeeds;
    }

    public boolean shouldKeepLineFeeds() {
        return keepLineBreaks;
    }

    public int getKeepBlankLines() {
        return keepBlankLines;
    }

    /**
     * Always false here, since no factory passes readOnly true, while the host offers
     * Spacing.getReadOnlySpacing() for that.
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    public TextRange getDependency() {
        return dependency;
    }
}
