/*
 * Stand-in for the host's AST-backed block base (absent from intellij-core): builds sub-blocks once, on demand.
 */
package com.intellij.psi.formatter.common;

import com.intellij.formatting.ASTBlock;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractBlock implements ASTBlock {
    public static final List<Block> EMPTY = Collections.emptyList();

    protected final @NotNull ASTNode myNode;
    protected final @Nullable Wrap myWrap;
    protected final @Nullable Alignment myAlignment;
    private List<Block> mySubBlocks;

    protected AbstractBlock(@NotNull ASTNode node, @Nullable Wrap wrap, @Nullable Alignment alignment) {
        myNode = node;
        myWrap = wrap;
        myAlignment = alignment;
    }

    protected abstract List<Block> buildChildren();

    @Override
    public @NotNull TextRange getTextRange() {
        return myNode.getTextRange();
    }

    @Override
    public @NotNull List<Block> getSubBlocks() {
        if (mySubBlocks == null) {
            List<Block> built = buildChildren();
            mySubBlocks = built == null ? EMPTY : built;
        }
        return mySubBlocks;
    }

    @Override
    public @Nullable Wrap getWrap() {
        return myWrap;
    }

    @Override
    public @Nullable Indent getIndent() {
        return null;
    }

    @Override
    public @Nullable Alignment getAlignment() {
        return myAlignment;
    }

    @Override
    public @NotNull ASTNode getNode() {
        return myNode;
    }

    @Override
    public @NotNull ChildAttributes getChildAttributes(int newChildIndex) {
        // A new child's alignment is always null in this stub, unlike IntelliJ's AbstractBlock,
        // which gives the alignment of the first sub-block that has one.
        return new ChildAttributes(getChildIndent(), null);
    }

    protected @Nullable Indent getChildIndent() {
        return null;
    }

    @Override
    public boolean isIncomplete() {
        ASTNode last = myNode.getLastChildNode();
        while (last != null && last.getTextLength() == 0) {
            last = last.getTreePrev();
        }
        return last != null && last.getElementType() == com.intellij.psi.TokenType.ERROR_ELEMENT;
    }

    @Override
    public boolean isLeaf() {
        return myNode.getFirstChildNode() == null;
    }

    @Override
    public String toString() {
        return myNode.getElementType() + " " + getTextRange();
    }
}
