/*
 * Stand-in for the host's pair of brace token types (absent from intellij-core).
 */
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class BracePair {
    private final IElementType leftBrace;
    private final IElementType rightBrace;
    private final boolean structural;

    public BracePair(@NotNull IElementType leftBrace, @NotNull IElementType rightBrace, boolean structural) {
        this.leftBrace = leftBrace;
        this.rightBrace = rightBrace;
        this.structural = structural;
    }

    public IElementType getLeftBraceType() {
        return leftBrace;
    }

    public IElementType getRightBraceType() {
        return rightBrace;
    }

    public boolean isStructural() {
        return structural;
    }
}
