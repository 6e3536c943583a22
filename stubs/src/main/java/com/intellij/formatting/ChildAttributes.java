/*
 * Stand-in for the host's attributes of a new child block (absent from intellij-core).
 */
package com.intellij.formatting;

public class ChildAttributes {
    public static final ChildAttributes DELEGATE_TO_PREV_CHILD = new ChildAttributes(null, null);
    public static final ChildAttributes DELEGATE_TO_NEXT_CHILD = new ChildAttributes(null, null);

    private final Indent childIndent;
    private final Alignment alignment;

    public ChildAttributes(Indent childIndent, Alignment alignment) {
        this.childIndent = childIndent;
        this.alignment = alignment;
    }

    public Indent getChildIndent() {
        return childIndent;
    }

    public Alignment getAlignment() {
        return alignment;
    }
}
