/*
 * Stand-in for the host's IndentImpl: an indent made with all its settings at once (kind, whether absolute, its
 * spaces, whether relative to the direct parent, whether it is enforced on the children).
 */
package com.intellij.formatting;

public class IndentImpl extends Indent {
    public IndentImpl(Type type, boolean absolute, int spaces, boolean relativeToDirectParent,
        boolean enforceIndentToChildren) {
        super(type, spaces, absolute, relativeToDirectParent);
    }
}
