/*
 * Builds the formatting block tree for Idl files from the AST and decides indentation.
 * buildChildren turns each non-blank child node into a ZidlBlock with a no-wrap Wrap and no
 * alignment, so the block tree mirrors the AST without whitespace. getIndent picks an indent from
 * the types of the node and its parent, and getChildIndent sets the indent of a new line typed
 * inside an interface definition. getSpacing returns null for every pair, so no spacing rule is
 * imposed here.
 */
package com.huawei.histudio.zidl.formatters;

import com.huawei.histudio.zidl.psi.ZidlTypes;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.WrapType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.TokenType;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Formatting block of an Idl node: the methods of an interface and its comments are indented once,
 * the parameters of a method on their own lines twice.
 */
public class ZidlBlock extends AbstractBlock {
    public ZidlBlock(@NotNull ASTNode node, @Nullable Wrap wrap, @Nullable Alignment alignment) {
        super(node, wrap, alignment);
    }

    @Override
    protected List<Block> buildChildren() {
        List<Block> blocks = new ArrayList<>();
        for (ASTNode child = myNode.getFirstChildNode(); child != null; child = child.getTreeNext()) {
            // Whitespace nodes, and any other node whose text trims to nothing, get no block; only
            // the remaining tokens and structures are placed by the formatter.
            if (child.getElementType() != TokenType.WHITE_SPACE && !child.getText().trim().isEmpty()) {
                blocks.add(new ZidlBlock(child, Wrap.createWrap(WrapType.NONE, false), null));
            }
        }
        return blocks;
    }

    @Override
    public Indent getIndent() {
        ASTNode parent = myNode.getTreeParent();
        if (parent == null) {
            return Indent.getNoneIndent();
        }
        IElementType parentType = parent.getElementType();
        IElementType type = myNode.getElementType();
        // Methods and comments directly inside an interface definition get one normal indent; a
        // METHOD node under INTERFACE_DEFINITION, for example, is shifted by one indent unit.
        if (parentType == ZidlTypes.INTERFACE_DEFINITION && (type == ZidlTypes.METHOD
                || type == ZidlTypes.LINECOMMENT || type == ZidlTypes.BLOCK_COMMENT)) {
            return Indent.getNormalIndent();
        }
        // A parameter (PROPERTY) under a METHOD gets a continuation indent, which shows when the
        // parameter starts its own line.
        if (parentType == ZidlTypes.METHOD && type == ZidlTypes.PROPERTY) {
            return Indent.getContinuationIndent();
        }
        return Indent.getNoneIndent();
    }

    /**
     * getChildAttributes uses this, so a new line started inside an interface definition is
     * indented once and a new line anywhere else is not.
     */
    @Override
    protected @Nullable Indent getChildIndent() {
        IElementType type = myNode.getElementType();
        if (type == ZidlTypes.INTERFACE_DEFINITION) {
            return Indent.getNormalIndent();
        }
        return Indent.getNoneIndent();
    }

    @NotNull
    @Override
    public ChildAttributes getChildAttributes(int newChildIndex) {
        return new ChildAttributes(getChildIndent(), null);
    }

    @Nullable
    @Override
    public Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
        return null;
    }

    /**
     * A node with no children is a leaf, which agrees with buildChildren finding nothing to add.
     */
    @Override
    public boolean isLeaf() {
        return myNode.getFirstChildNode() == null;
    }
}
