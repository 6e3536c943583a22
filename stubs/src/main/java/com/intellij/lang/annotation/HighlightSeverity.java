/*
 * Stand-in for the host's highlight severity (absent from intellij-core): a named level, ordered by value.
 */
package com.intellij.lang.annotation;

import org.jetbrains.annotations.NotNull;

/**
 * Only four levels exist in this stub; the IDE's class defines more, such as TEXT_ATTRIBUTES.
 */
public class HighlightSeverity implements Comparable<HighlightSeverity> {
    public static final HighlightSeverity INFORMATION = new HighlightSeverity("INFORMATION", 10);
    public static final HighlightSeverity WEAK_WARNING = new HighlightSeverity("WEAK WARNING", 200);
    public static final HighlightSeverity WARNING = new HighlightSeverity("WARNING", 300);
    public static final HighlightSeverity ERROR = new HighlightSeverity("ERROR", 400);

    public final String myName;
    public final int myVal;

    public HighlightSeverity(@NotNull String name, int value) {
        myName = name;
        myVal = value;
    }

    public @NotNull String getName() {
        return myName;
    }

    @Override
    public int compareTo(@NotNull HighlightSeverity other) {
        return Integer.compare(myVal, other.myVal);
    }

    @Override
    public String toString() {
        return myName;
    }
}
