// Stand-in for the host's XML block (absent from intellij-core): the block of an XML file, document or other
// non-tag node; the white space between its children stays, its tags get tag blocks.
package com.intellij.psi.formatter.xml;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class XmlBlock extends AbstractXmlBlock {
    private final Indent myIndent;
    private final TextRange myTextRange;

    public XmlBlock(ASTNode node, Wrap wrap, Alignment alignment, XmlPolicy policy, Indent indent, TextRange textRange) {
        super(node, wrap, alignment, policy, false);
        myIndent = indent;
        myTextRange = textRange;
    }

    @Override
    protected List<Block> buildChildren() {
        List<Block> blocks = new ArrayList<>();
        for (ASTNode child = myNode.getFirstChildNode(); child != null; child = child.getTreeNext()) {
            addChildBlocks(child, Indent.getNoneIndent(), blocks);
        }
        return blocks;
    }

    @Override
    public Indent getIndent() {
        return myIndent;
    }

    @Override
    public @NotNull TextRange getTextRange() {
        return myTextRange != null ? myTextRange : super.getTextRange();
    }
}
