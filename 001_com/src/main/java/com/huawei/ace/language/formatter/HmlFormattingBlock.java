/*
 * Builds the formatter's block tree for HML markup. Each block wraps one AST node and, when asked,
 * turns its non-empty, non-whitespace children into child blocks, choosing a wrap, an alignment
 * and an indent for each from the shared HmlPolicy. Spacing between two sibling blocks is
 * delegated to HmlSpacingProcessor, and the indent for newly typed children is answered by node
 * kind. The policy is passed down from parent to child, so every block in one tree reads the same
 * settings. Header nodes become WrappedHmlFormattingBlock instances built without a policy, so
 * they produce no child blocks of their own.
 */
package com.huawei.ace.language.formatter;

import com.huawei.ace.language.HmlLanguage;
import com.huawei.ace.language.HmlParserDefinition;
import com.huawei.ace.language.psi.HmlDoubleString;
import com.huawei.ace.language.psi.HmlElement;
import com.huawei.ace.language.psi.HmlSingleString;
import com.huawei.ace.language.psi.HmlTypes;
import com.huawei.ace.language.psi.impl.HmlAttributeImpl;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.WrapType;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.parser.GeneratedParserUtilBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.formatter.WhiteSpaceFormattingStrategy;
import com.intellij.psi.formatter.WhiteSpaceFormattingStrategyFactory;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HmlFormattingBlock extends AbstractBlock {
    private Wrap myWrap;

    private Indent myIndent;

    /**
     * Copied unchanged into every child block this block creates.
     */
    private boolean shouldPreserveSpace;

    /**
     * When null, buildChildren returns no children, which is how header blocks stay childless.
     */
    protected HmlPolicy myHmlPolicy;

    HmlFormattingBlock(@NotNull ASTNode node, @Nullable Wrap wrap, @Nullable Alignment alignment, Indent indent,
                       boolean preserveSpace, HmlPolicy policy) {
        super(node, wrap, alignment);
        myWrap = wrap;
        shouldPreserveSpace = preserveSpace;
        myIndent = indent;
        myHmlPolicy = policy;
    }

    @Override
    public boolean isLeaf() {
        // Only = and < tokens report themselves as leaves; other nodes without children still end
        // up childless because buildChildren returns EMPTY when there is no first child.
        return myNode.getElementType() == HmlTypes.EQ
                || myNode.getElementType() == HmlTypes.LT;
    }

    @Override
    protected List<Block> buildChildren() {
        if (myHmlPolicy == null) {
            return EMPTY;
        }
        // One Wrap and two Alignments are made per call and shared by all children of this node.
        // Every attribute of a tag gets the same wrap object so they wrap as a group, and all
        // attributes (or all text pieces) line up on one column.
        Wrap attrWrap = Wrap.createWrap(getWrapType(myHmlPolicy.getAttributesWrap()),
                false);
        Alignment attrAlignment = Alignment.createAlignment();
        Alignment textAlignment = Alignment.createAlignment();
        if (myNode.getFirstChildNode() == null) {
            return EMPTY;
        }
        boolean shouldKeepWhiteSpaces = shouldKeepWhitespaces();
        ArrayList<Block> result = new ArrayList<>(5);
        ASTNode child = myNode.getFirstChildNode();
        while (child != null) {
            PsiElement element = child.getPsi();
            // A parse error among the direct children discards the blocks gathered so far and
            // leaves the node unsplit, so the formatter does not rearrange anything inside broken
            // markup.
            if (element instanceof PsiErrorElement) {
                return EMPTY;
            }
            // Wrap and alignment are computed for every child, including whitespace children that
            // processChild then skips.
            child = processChild(shouldKeepWhiteSpaces, result, child, chooseWrap(child, attrWrap),
                chooseAlignment(child, attrAlignment, textAlignment));
        }
        return result;
    }

    private ASTNode processChild(boolean shouldKeepWhiteSpaces, ArrayList<Block> result, ASTNode child,
                                 Wrap wrap, Alignment alignment) {
        // DUMMY_BLOCK and zero-length nodes produce no block, but the next sibling is still
        // returned so the loop in buildChildren always advances.
        if (child.getElementType() != GeneratedParserUtilBase.DUMMY_BLOCK && child.getTextLength() > 0) {
            if (containsWhiteSpacesOnly(child)) {
                // shouldKeepWhitespaces returns false, so whitespace-only children never become
                // blocks, and the gaps between blocks are decided by getSpacing.
                if (shouldKeepWhiteSpaces) {
                    result.add(new ReadOnlyBlock(child));
                }
            } else {
                processChild(result, child, wrap, alignment, getChildDefaultIndent(child));
            }
        }
        return child.getTreeNext();
    }

    @Override
    public Indent getIndent() {
        return myIndent;
    }

    @Nullable
    @Override
    public Wrap getWrap() {
        return myWrap;
    }

    @NotNull
    @Override
    public ChildAttributes getChildAttributes(int newChildIndex) {
        // Answers the indent for a child inserted at newChildIndex, for example after Enter. At
        // file level there is no indent, inside an HML element there is one normal indent, and
        // otherwise the AbstractBlock default applies.
        PsiElement element = myNode.getPsi();
        if (element instanceof PsiFile || myNode.getElementType() == HmlParserDefinition.HML_FILE) {
            return new ChildAttributes(Indent.getNoneIndent(), null);
        }
        if (element instanceof HmlElement) {
            return new ChildAttributes(Indent.getNormalIndent(), null);
        }
        return super.getChildAttributes(newChildIndex);
    }

    @Nullable
    @Override
    public Spacing getSpacing(Block child1, @NotNull Block child2) {
        // Only AbstractBlock exposes the AST node that the spacing processor needs; for any other
        // block kind, null means no spacing rule is given for this pair.
        if (!(child1 instanceof AbstractBlock) || !(child2 instanceof AbstractBlock)) {
            return null;
        }
        return new HmlSpacingProcessor(getNode(), ((AbstractBlock) child1).getNode(),
            ((AbstractBlock) child2).getNode(), myHmlPolicy).getResult();
    }

    private boolean isPreserveSpace() {
        return shouldPreserveSpace;
    }

    private ASTNode processChild(List<? super Block> result, ASTNode child, Wrap wrap,
                                 Alignment alignment, Indent indent) {
        // HEADER nodes become WrappedHmlFormattingBlock, which has no policy and so no child
        // blocks; all other nodes get a regular block that shares this block's policy.
        result.add(child.getElementType() == HmlTypes.HEADER
            ? createWrappedChild(child, wrap, alignment, indent)
            : createSimpleChild(child, indent, wrap, alignment));
        return child;
    }

    @NotNull
    private WrappedHmlFormattingBlock createWrappedChild(ASTNode child, Wrap wrap, Alignment alignment,
                                                         Indent indent) {
        return new WrappedHmlFormattingBlock(child, wrap, alignment, indent, isPreserveSpace());
    }

    private HmlFormattingBlock createSimpleChild(ASTNode child, Indent indent, Wrap wrap, Alignment alignment) {
        return new HmlFormattingBlock(child, wrap, alignment, indent, isPreserveSpace(), myHmlPolicy);
    }

    /**
     * True for PSI whitespace. Other HML nodes count only when they are text-only, because any
     * other HML node holds markup.
     */
    private static boolean containsWhiteSpacesOnly(@NotNull ASTNode node) {
        PsiElement psiElement = node.getPsi();
        if (psiElement instanceof PsiWhiteSpace) {
            return true;
        }
        Language nodeLang = psiElement.getLanguage();
        if (nodeLang.isKindOf(HmlLanguage.INSTANCE) && !isTextOnlyNode(node)) {
            return false;
        }
        WhiteSpaceFormattingStrategy strategy = WhiteSpaceFormattingStrategyFactory.getStrategy(nodeLang);
        int length = node.getTextLength();
        // check returns the offset of the first non-whitespace character, or the end. For example,
        // "  \n" has length 3 and check returns 3, so the node counts as whitespace; "  a" returns
        // 2, which is less than 3.
        return strategy.check(node.getChars(), 0, length) >= length;
    }

    private static boolean isTextOnlyNode(@NotNull ASTNode node) {
        // Text-only means the node is TEXT itself, or has exactly one child and that child is
        // TEXT.
        if (node.getElementType() == HmlTypes.TEXT) {
            return true;
        }
        ASTNode firstChild = node.getFirstChildNode();
        ASTNode lastChild = node.getLastChildNode();
        return firstChild != null && firstChild == lastChild && firstChild.getElementType() == HmlTypes.TEXT;
    }

    private boolean shouldKeepWhitespaces() {
        return false;
    }

    @Nullable
    protected Wrap getDefaultWrap(ASTNode child) {
        return null;
    }

    /**
     * Maps code-style wrap constants to formatter wrap types; for example, WRAP_AS_NEEDED gives
     * NORMAL. Any other value, such as WRAP_ON_EVERY_ITEM, falls through to CHOP_DOWN_IF_LONG.
     */
    private static WrapType getWrapType(int type) {
        if (type == CommonCodeStyleSettings.DO_NOT_WRAP) {
            return WrapType.NONE;
        }
        if (type == CommonCodeStyleSettings.WRAP_ALWAYS) {
            return WrapType.ALWAYS;
        }
        if (type == CommonCodeStyleSettings.WRAP_AS_NEEDED) {
            return WrapType.NORMAL;
        }
        return WrapType.CHOP_DOWN_IF_LONG;
    }

    @Nullable
    private Alignment chooseAlignment(ASTNode child, Alignment attrAlignment, Alignment textAlignment) {
        // The attribute test uses the concrete HmlAttributeImpl class, while chooseWrap asks the
        // policy's isAttribute. Text alignment applies when this node is TEXT, since the child's
        // parent is this node.
        if (child.getPsi() instanceof HmlAttributeImpl && myHmlPolicy.getShouldAlignAttributes()) {
            return attrAlignment;
        }
        if (child.getTreeParent().getElementType() == HmlTypes.TEXT && myHmlPolicy.getShouldAlignText()) {
            return textAlignment;
        }
        return null;
    }

    @Nullable
    private Wrap chooseWrap(ASTNode child, Wrap attrWrap) {
        // The first matching rule wins, in this order: element or tag children, < in a start tag,
        // </ in an end tag, attributes, children of text, children of braced expressions, CSS
        // properties, then comments. Tag-boundary wraps pass true so that the first element may be
        // wrapped as well.
        IElementType elementType = child.getElementType();
        if (child.getElementType() == HmlTypes.ELEMENT || child.getElementType() == HmlTypes.TAG) {
            return Wrap.createWrap(myHmlPolicy.getWrappingTypeForTagBegin(child.getPsi()), true);
        }
        if (myNode.getElementType() == HmlTypes.START_TAG || myNode.getElementType() == HmlTypes.TAG) {
            if (elementType == HmlTypes.LT) {
                return Wrap.createWrap(myHmlPolicy.getWrappingTypeForTagBegin(myNode.getPsi()), true);
            }
        }
        if (myNode.getElementType() == HmlTypes.END_TAG && child.getElementType() == HmlTypes.LT_SLASH) {
            return Wrap.createWrap(myHmlPolicy.getWrappingTypeForTagEnd(myNode.getPsi()), true);
        }
        if (myHmlPolicy.isAttribute(child.getPsi())) {
            return attrWrap;
        }
        if (myNode.getElementType() == HmlTypes.TEXT) {
            return Wrap.createWrap(getWrapType(myHmlPolicy.getTextWrap()), false);
        }
        if (myNode.getElementType() == HmlTypes.BRACED_EXPRESSION) {
            return Wrap.createWrap(getWrapType(myHmlPolicy.getExpressionWrap()), false);
        }
        if (elementType == HmlTypes.CSS_PROPERTY) {
            return Wrap.createWrap(getWrapType(myHmlPolicy.getAttributesWrap()), false);
        }
        if (elementType == HmlTypes.COMMENT) {
            return Wrap.createWrap(
                getWrapType(CommonCodeStyleSettings.WRAP_AS_NEEDED), false);
        }
        return null;
    }

    @Nullable
    private Indent getChildDefaultIndent(ASTNode child) {
        // File and header children are pinned to column zero through an absolute none indent,
        // whatever their parents' indents are.
        if (myNode.getElementType() == HmlParserDefinition.HML_FILE) {
            return Indent.getAbsoluteNoneIndent();
        }
        if (myNode.getElementType() == HmlTypes.HEADER) {
            return Indent.getAbsoluteNoneIndent();
        }
        if (myNode.getElementType() == HmlTypes.ELEMENT) {
            // Inside ELEMENT, start and end tags and other parts stay level with the element; only
            // nested element or tag children may get a normal indent, and only when the policy
            // allows it for this element.
            if (child.getElementType() != HmlTypes.ELEMENT
                    && child.getElementType() != HmlTypes.TAG) {
                return Indent.getNoneIndent();
            }
            if (myHmlPolicy.indentChildrenOf(myNode.getPsi())) {
                return Indent.getNormalIndent();
            }
            return Indent.getNoneIndent();
        }
        // Children of a braced expression get a normal indent unless the expression sits inside a
        // double- or single-quoted string.
        if (myNode.getElementType() == HmlTypes.BRACED_EXPRESSION
                && !isStringElement(myNode.getPsi().getParent())) {
            return Indent.getNormalIndent();
        }
        if (myNode.getElementType() == HmlTypes.TEXT) {
            return Indent.getNormalIndent();
        }
        return null;
    }

    private boolean isStringElement(@NotNull PsiElement element) {
        return element instanceof HmlDoubleString || element instanceof HmlSingleString;
    }

    /**
     * Formatting block used for header nodes.
     */
    private static class WrappedHmlFormattingBlock extends HmlFormattingBlock {
        WrappedHmlFormattingBlock(ASTNode child, Wrap wrap, Alignment alignment, Indent indent,
                                  boolean shouldPreserveSpace) {
            // The null policy makes buildChildren return EMPTY for every header block.
            super(child, wrap, alignment, indent, shouldPreserveSpace, null);
        }

        @Nullable
        @Override
        protected Wrap getDefaultWrap(ASTNode node) {
            IElementType type = node.getElementType();
            return type == HmlTypes.ATTRIBUTE ? Wrap.createWrap(getWrapType(myHmlPolicy.getAttributesWrap()),
                false) : null;
        }
    }
}
