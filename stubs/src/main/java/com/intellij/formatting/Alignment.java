/*
 * Stand-in for the host's alignment of formatting blocks (absent from intellij-core): blocks sharing one
 * alignment start in the same column when they begin a line.
 */
package com.intellij.formatting;

public class Alignment {
    /** Which edge of the blocks is aligned. */
    public enum Anchor {
        LEFT, RIGHT
    }

    private final boolean allowBackwardShift;
    private final Anchor anchor;

    protected Alignment(boolean allowBackwardShift, Anchor anchor) {
        this.allowBackwardShift = allowBackwardShift;
        this.anchor = anchor;
    }

    public static Alignment createAlignment() {
        return new Alignment(false, Anchor.LEFT);
    }

    public static Alignment createAlignment(boolean allowBackwardShift) {
        return new Alignment(allowBackwardShift, Anchor.LEFT);
    }

    public static Alignment createAlignment(boolean allowBackwardShift, Anchor anchor) {
        return new Alignment(allowBackwardShift, anchor);
    }
}
