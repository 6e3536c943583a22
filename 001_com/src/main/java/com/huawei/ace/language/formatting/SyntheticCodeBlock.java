/*
 * A formatting block that groups already built sub-blocks, rather than parsing a node of its own,
 * under one alignment, indent and wrap; ChainCallsBlockBuilder uses it for call chains. Its text
 * range runs from the first sub-block's start to the last one's end. It is never a leaf and never
 * incomplete.
 */
package com.huawei.ace.language.formatting;

import com.huawei.ace.language.codestyle.JavaScriptCodeStyleSettings;
import com.huawei.ace.language.formatting.block.JavaScriptBlock;
import com.huawei.ace.language.formatting.block.JsBlock;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class SyntheticCodeBlock extends JavaScriptBlock {
    private final TextRange myTextRange;

    public SyntheticCodeBlock(
            List<Block> subBlocks,
            Alignment alignment,
            CommonCodeStyleSettings settings,
            JavaScriptCodeStyleSettings jsSettings,
            Indent indent,
            Wrap wrap
    ) {
        // The inherited alignment, indent, wrap and sub-block fields are set directly after the
        // settings-only super constructor. The sub-block list is copied, so later changes to the
        // caller's list do not reach this block.
        super(settings, jsSettings);
        myAlignment = alignment;
        myIndent = indent;
        myWrap = wrap;
        mySubBlocks = new ArrayList<>(subBlocks);
        // With no sub-blocks the range stays null.
        myTextRange = !mySubBlocks.isEmpty() ? new TextRange(
            mySubBlocks.get(0).getTextRange().getStartOffset(),
            mySubBlocks.get(mySubBlocks.size() - 1).getTextRange().getEndOffset()
        ) : null;
    }

    @NotNull
    @Override
    public TextRange getTextRange() {
        return myTextRange;
    }

    @NotNull
    @Override
    public List<Block> getSubBlocks() {
        return mySubBlocks;
    }

    @NotNull
    @Override
    public ChildAttributes getChildAttributes(int newChildIndex) {
        // A new child gets the normal indent when the inherited parenthesis check asks for it, or
        // when it is appended past the last sub-block. Otherwise it takes the indent of the
        // sub-block now at that index. For example, with three sub-blocks, index 3 gives the
        // normal indent and index 1 copies sub-block 1's indent. No alignment is given.
        return new ChildAttributes(
            isParenthesisNormalIndent(newChildIndex) || newChildIndex >= mySubBlocks.size()
                ? Indent.getNormalIndent()
                : mySubBlocks.get(newChildIndex).getIndent(),
            null
        );
    }

    @Override
    public boolean isIncomplete() {
        return false;
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public ASTNode getFirstTreeNode() {
        // Yields the first sub-block's tree node only if that block is a JsBlock. An empty list,
        // or a first block of any other kind, gives null.
        return Optional.of(mySubBlocks)
            .filter(list -> !list.isEmpty())
            .map(list -> list.get(0))
            .map(block -> ObjectUtils.<JsBlock>tryCast(block, JsBlock.class))
            .map(JsBlock::getFirstTreeNode)
            .orElse(null);
    }

}
