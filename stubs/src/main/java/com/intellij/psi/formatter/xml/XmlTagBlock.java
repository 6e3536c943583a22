// Stand-in for the host's XML tag block (absent from intellij-core), plain: the parts of a tag, its content indented,
// with line breaks where its policy asks (before a child tag, after the tag's beginning, before the first and after
// the last attribute, before each attribute when attributes wrap always) and the white space elsewhere kept.
package com.intellij.psi.formatter.xml;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTokenType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Lays out a tag's children: its attributes, and whatever lies between its start and end tag, get
 * a normal indent. Spacing adds line breaks only where the policy's switches ask, and attributes
 * get no alignment.
 */
public class XmlTagBlock extends AbstractXmlBlock {
    private final Indent myIndent;

    public XmlTagBlock(ASTNode node, Wrap wrap, Alignment alignment, XmlPolicy policy, Indent indent,
        boolean preserveSpace) {
        super(node, wrap, alignment, policy, preserveSpace);
        myIndent = indent;
    }

    @Override
    protected List<Block> buildChildren() {
        List<Block> blocks = new ArrayList<>();
        boolean inContent = false;
        for (ASTNode child = myNode.getFirstChildNode(); child != null; child = child.getTreeNext()) {
            if (child.getElementType() == XmlTokenType.XML_END_TAG_START) {
                inContent = false;
            }
            Indent indent = inContent || child.getElementType() == XmlElementType.XML_ATTRIBUTE
                ? Indent.getNormalIndent() : Indent.getNoneIndent();
            addChildBlocks(child, indent, blocks);
            if (child.getElementType() == XmlTokenType.XML_TAG_END && blocks.size() > 0 && !inContent
                && myNode.findChildByType(XmlTokenType.XML_END_TAG_START) != null && !hasEnded(child)) {
                inContent = true;
            }
        }
        return blocks;
    }

    /** Whether a '>' closes the end tag rather than the start tag. */
    private boolean hasEnded(ASTNode tagEnd) {
        for (ASTNode previous = tagEnd.getTreePrev(); previous != null; previous = previous.getTreePrev()) {
            if (previous.getElementType() == XmlTokenType.XML_END_TAG_START) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Indent getIndent() {
        return myIndent;
    }

    @Override
    public @Nullable Spacing getSpacing(@Nullable Block child1, Block child2) {
        if (isPreserveSpace() || !(child1 instanceof AbstractBlock) || !(child2 instanceof AbstractBlock)) {
            return null;
        }
        ASTNode node1 = ((AbstractBlock) child1).getNode();
        ASTNode node2 = ((AbstractBlock) child2).getNode();
        XmlTag tag = (XmlTag) myNode.getPsi();
        boolean keep = myXmlFormattingPolicy.getShouldKeepLineBreaks();
        int blank = myXmlFormattingPolicy.getKeepBlankLines();
        if (node2.getElementType() == XmlElementType.XML_ATTRIBUTE) {
            XmlAttribute attribute = (XmlAttribute) node2.getPsi();
            boolean first = node1.getElementType() != XmlElementType.XML_ATTRIBUTE;
            // Only WRAP_ALWAYS puts each later attribute on its own line; the host's tag block
            // also wraps attributes as needed when the line grows too long.
            boolean lineFeed = first ? myXmlFormattingPolicy.insertLineBreakBeforeFirstAttribute(attribute)
                : myXmlFormattingPolicy.getAttributesWrap() == CommonCodeStyleSettings.WRAP_ALWAYS;
            return Spacing.createSpacing(1, 1, lineFeed ? 1 : 0, keep, blank);
        }
        if (node1.getElementType() == XmlElementType.XML_ATTRIBUTE && (node2.getElementType() == XmlTokenType.XML_TAG_END
            || node2.getElementType() == XmlTokenType.XML_EMPTY_ELEMENT_END)) {
            boolean lineFeed = myXmlFormattingPolicy.insertLineBreakAfterLastAttribute((XmlAttribute) node1.getPsi());
            int spaces = node2.getElementType() == XmlTokenType.XML_EMPTY_ELEMENT_END
                && myXmlFormattingPolicy.getShouldAddSpaceInsideEmptyTag() ? 1 : 0;
            return Spacing.createSpacing(spaces, spaces, lineFeed ? 1 : 0, keep, blank);
        }
        if (node2.getElementType() == XmlElementType.XML_TAG
            && myXmlFormattingPolicy.insertLineBreakBeforeTag((XmlTag) node2.getPsi())) {
            return Spacing.createSpacing(0, 0, 1, keep, blank);
        }
        if (node1.getElementType() == XmlTokenType.XML_TAG_END && myXmlFormattingPolicy.insertLineBreakAfterTagBegin(tag)) {
            return Spacing.createSpacing(0, 0, 1, keep, blank);
        }
        if (node2.getElementType() == XmlTokenType.XML_END_TAG_START && tag.getSubTags().length > 0) {
            return Spacing.createSpacing(0, 0, 1, keep, blank);
        }
        return null;
    }
}
