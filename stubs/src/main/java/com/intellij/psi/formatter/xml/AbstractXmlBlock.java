// Stand-in for the host's XML block base (absent from intellij-core): a block of the XML tree formatted by a policy,
// making the blocks of its child tags.
package com.intellij.psi.formatter.xml;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTokenType;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Turns a node's children into blocks: each tag gets its own tag block, and other nodes become
 * leaves. Spacing is left to subclasses; here every pair of children gets null, unlike the host's
 * XML blocks, which work spacing out from the policy.
 */
public abstract class AbstractXmlBlock extends AbstractBlock {
    protected final XmlPolicy myXmlFormattingPolicy;
    private final boolean myPreserveSpace;

    protected AbstractXmlBlock(ASTNode node, Wrap wrap, Alignment alignment, XmlPolicy policy, boolean preserveSpace) {
        super(node, wrap, alignment);
        myXmlFormattingPolicy = policy;
        myPreserveSpace = preserveSpace;
    }

    public boolean isPreserveSpace() {
        return myPreserveSpace;
    }

    protected XmlTagBlock createTagBlock(ASTNode child, Indent indent, Wrap wrap, Alignment tagBeginMarker) {
        return new XmlTagBlock(child, wrap, tagBeginMarker, myXmlFormattingPolicy,
            indent != null ? indent : Indent.getNoneIndent(), isPreserveSpace());
    }

    /** The blocks of a child: a tag's own block, an attribute or comment whole, the words of text one by one. */
    protected void addChildBlocks(ASTNode child, Indent indent, List<Block> blocks) {
        if (child.getElementType() == XmlTokenType.XML_WHITE_SPACE || child.getTextLength() == 0) {
            return;
        }
        if (child.getElementType() == XmlElementType.XML_TAG) {
            blocks.add(createTagBlock(child, indent, null, null));
        } else if (child.getFirstChildNode() != null && child.getElementType() != XmlElementType.XML_ATTRIBUTE
            && child.getElementType() != XmlElementType.XML_COMMENT) {
            for (ASTNode grandChild = child.getFirstChildNode(); grandChild != null; grandChild = grandChild.getTreeNext()) {
                addChildBlocks(grandChild, indent, blocks);
            }
        } else {
            blocks.add(new XmlBlock(child, null, null, myXmlFormattingPolicy, indent, null));
        }
    }

    @Override
    public boolean isLeaf() {
        return myNode.getFirstChildNode() == null || myNode.getElementType() == XmlElementType.XML_ATTRIBUTE
            || myNode.getElementType() == XmlElementType.XML_COMMENT;
    }

    @Override
    public @Nullable Spacing getSpacing(@Nullable Block child1, Block child2) {
        return null;
    }
}
