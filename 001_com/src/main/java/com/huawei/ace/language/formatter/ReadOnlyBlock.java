/*
 * A leaf formatting block over a single AST node. It builds no children and sets no spacing, wrap
 * or alignment, so the formatter has nothing inside it to rearrange.
 */
package com.huawei.ace.language.formatter;

import com.intellij.formatting.Block;
import com.intellij.formatting.Spacing;
import com.intellij.lang.ASTNode;
import com.intellij.psi.formatter.common.AbstractBlock;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A block over white space that the formatter keeps as it is written.
 */
public class ReadOnlyBlock extends AbstractBlock {
    public ReadOnlyBlock(@NotNull ASTNode node) {
        // No wrap and no alignment are given for the node.
        super(node, null, null);
    }

    @Override
    protected List<Block> buildChildren() {
        return EMPTY;
    }

    @Nullable
    @Override
    public Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
        return null;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }
}
