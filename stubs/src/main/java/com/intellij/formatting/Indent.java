/*
 * Stand-in for the host's indent of a formatting block (absent from intellij-core): a kind and a size in
 * spaces, relative to the parent block unless absolute.
 */
package com.intellij.formatting;

public class Indent {
    /** The indent kinds. */
    public enum Type {
        NONE, NORMAL, CONTINUATION, SPACES, LABEL
    }

    private final Type type;
    private final int spaces;
    private final boolean absolute;
    private final boolean relativeToDirectParent;

    protected Indent(Type type, int spaces, boolean absolute, boolean relativeToDirectParent) {
        this.type = type;
        this.spaces = spaces;
        this.absolute = absolute;
        this.relativeToDirectParent = relativeToDirectParent;
    }

    /**
     * This and the other no-argument factories build a fresh Indent on each call, so two calls
     * give distinct objects, while the host's formatter returns shared instances.
     */
    public static Indent getNoneIndent() {
        return new Indent(Type.NONE, 0, false, false);
    }

    public static Indent getAbsoluteNoneIndent() {
        return new Indent(Type.NONE, 0, true, false);
    }

    public static Indent getNormalIndent() {
        return new Indent(Type.NORMAL, 0, false, false);
    }

    public static Indent getNormalIndent(boolean relativeToDirectParent) {
        return new Indent(Type.NORMAL, 0, false, relativeToDirectParent);
    }

    public static Indent getContinuationIndent() {
        return new Indent(Type.CONTINUATION, 0, false, false);
    }

    public static Indent getContinuationIndent(boolean relativeToDirectParent) {
        return new Indent(Type.CONTINUATION, 0, false, relativeToDirectParent);
    }

    public static Indent getSpaceIndent(int spaces) {
        return new Indent(Type.SPACES, spaces, false, false);
    }

    public static Indent getSpaceIndent(int spaces, boolean relativeToDirectParent) {
        return new Indent(Type.SPACES, spaces, false, relativeToDirectParent);
    }

    public static Indent getLabelIndent() {
        return new Indent(Type.LABEL, 0, false, false);
    }

    public Type getType() {
        return type;
    }

    public int getSpaces() {
        return spaces;
    }

    public boolean isAbsolute() {
        return absolute;
    }
}
