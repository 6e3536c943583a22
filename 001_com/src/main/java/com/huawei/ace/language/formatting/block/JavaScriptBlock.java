/*
 * Builds IntelliJ formatter blocks over an AST node for JavaScript, TypeScript and an extended
 * TypeScript dialect, choosing the code style settings, sub-block visitor and spacing processor by
 * the kind of the containing file. Child blocks are built lazily by a visitor on the first
 * getSubBlocks call and then cached; the wrap handed to that visitor is fixed at construction by
 * createChildWrap. Spacing between two children is delegated to a language-specific spacing
 * processor fed with the parent node and both children's first tree nodes. getChildAttributes
 * decides the indent and alignment for a line inserted at a child index from the node type and the
 * existing sub-blocks.
 */
package com.huawei.ace.language.formatting.block;

import com.huawei.ace.language.AcePsiFileUtil;
import com.huawei.ace.language.JavaScriptParserDefinition;
import com.huawei.ace.language.codestyle.JavaScriptCodeStyleSettings;
import com.huawei.ace.language.codestyle.extendtypescript.ExtendTypeScriptCodeStyleSettings;
import com.huawei.ace.language.codestyle.typescript.TypeScriptCodeStyleSettings;
import com.huawei.ace.language.formatting.FormatUtil;
import com.huawei.ace.language.formatting.JavaScriptSpacingProcessor;
import com.huawei.ace.language.formatting.extendtypescript.ExtendTypeScriptSpacingProcessor;
import com.huawei.ace.language.formatting.extendtypescript.block.ExtendTypeScriptSubVisitor;
import com.huawei.ace.language.formatting.typescript.TypeScriptSpacingProcessor;
import com.huawei.ace.language.formatting.typescript.block.TypeScriptSubVisitor;
import com.huawei.ace.language.psi.JavaScriptComment;
import com.huawei.ace.language.psi.JavaScriptMemberExpression;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptParserDefinition;
import com.huawei.ace.language.psi.lang.JsParserDefinition;
import com.huawei.ace.language.psi.lang.TypeScriptParserDefinition;
import com.intellij.formatting.ASTBlock;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.lang.parser.GeneratedParserUtilBase;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.TokenType;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.formatter.FormatterUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.ObjectUtils;

import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptBlock implements ASTBlock, JsBlock {
    /**
     * Used in code-block declarations: if the child before the insertion point is followed by a
     * struct, class or function keyword, the new line gets no indent.
     */
    private static final TokenSet EXPECTED_TYPES = TokenSet.create(JavaScriptTypes.STRUCT,
            JavaScriptTypes.CLASS, JavaScriptTypes.FUNCTION);
    /**
     * Tokens skipped while looking ahead for EXPECTED_TYPES, so a prefix such as a decorator,
     * comments, export, default or abstract still counts as being followed by the class keyword.
     */
    private static final TokenSet SKIP_TYPES = TokenSet.orSet(JsParserDefinition.COMMENTS, TokenSet
            .create(JavaScriptTypes.ETS_DECORATOR, TokenType.WHITE_SPACE, JavaScriptTypes.EXPORT, JavaScriptTypes
                    .DEFAULT, JavaScriptTypes.ABSTRACT_KEYWORD));
    /**
     * Whitespace and comments skipped when checking that a parameter or argument list is preceded
     * by an opening parenthesis.
     */
    private static final TokenSet WHITESPACE_COMMENT_TYPES =
            TokenSet.orSet(JsParserDefinition.COMMENTS, TokenSet.create(TokenType.WHITE_SPACE));

    /**
     * Code style settings are stored in this field.
     * Should be used to access settings from {@code JavaScriptBlock} children.
     */
    protected CommonCodeStyleSettings mySettings;

    /**
     * Stores js specific settings.
     */
    protected JavaScriptCodeStyleSettings jsSettings;
    protected Alignment myAlignment;
    protected Indent myIndent;
    protected Wrap myWrap;
    /**
     * Stays null until getSubBlocks first runs, then holds the cached child list.
     */
    protected List<Block> mySubBlocks = null;
    private ASTNode myNode;
    /**
     * Wrap passed to the sub-block visitor for the children; null unless createChildWrap shares
     * this block's own wrap.
     */
    private Wrap myChildWrap;
    /**
     * Used by getSubBlocks and getSpacing to pick the JS, TS or extended variant.
     */
    private PsiFile myPsiFile;
    private CodeStyleSettings codeStyleSettings;

    /**
     * js constructor.
     * @param node ast node of this block.
     * @param alignment element alignment.
     * @param indent indent settings.
     * @param wrap node wrap rule.
     * @param settings code style settings.
     */
    public JavaScriptBlock(@NotNull ASTNode node, Alignment alignment, Indent indent, Wrap wrap,
                           CodeStyleSettings settings) {
        myAlignment = alignment;
        myIndent = indent;
        myNode = node;
        myWrap = wrap;
        // The file is read once here, so the node must already be attached to a PSI file.
        myPsiFile = myNode.getPsi().getContainingFile();
        codeStyleSettings = settings;
        mySettings = settings.getCommonSettings(myPsiFile.getLanguage());
        // A JS file gets JavaScriptCodeStyleSettings, a TS file TypeScriptCodeStyleSettings and
        // any other file ExtendTypeScriptCodeStyleSettings; because the field is typed
        // JavaScriptCodeStyleSettings, both other classes must be subtypes of it.
        jsSettings = AcePsiFileUtil.isJsFile(myPsiFile) ? settings.getCustomSettings(
                JavaScriptCodeStyleSettings.class) : AcePsiFileUtil.isTsFile(myPsiFile) ? settings.getCustomSettings(
                TypeScriptCodeStyleSettings.class) : settings.getCustomSettings(
                ExtendTypeScriptCodeStyleSettings.class);
        // Must run last, since it reads myNode and myWrap set above.
        createChildWrap();
    }

    /**
     * js constructor
     * @param settings code style settings.
     * @param jsSettings js specific settings
     */
    public JavaScriptBlock(CommonCodeStyleSettings settings, JavaScriptCodeStyleSettings jsSettings) {
        // Only the two settings fields are set here; node, file, alignment, indent, wraps and full
        // settings all remain null.
        mySettings = settings;
        this.jsSettings = jsSettings;
    }

    public ASTNode getNode() {
        return myNode;
    }

    @Override
    @NotNull
    public TextRange getTextRange() {
        return myNode.getTextRange();
    }

    @Override
    @NotNull
    public List<Block> getSubBlocks() {
        // Children are built once; later calls return the same list.
        if (mySubBlocks == null) {
            final SubBlockVisitor visitor;
            if (AcePsiFileUtil.isJsFile(myPsiFile)) {
                visitor = new SubBlockVisitor(getSettings(), jsSettings, codeStyleSettings,
                        JavaScriptParserDefinition.FILE);
            } else if (AcePsiFileUtil.isTsFile(myPsiFile)) {
                visitor = new TypeScriptSubVisitor(getSettings(), jsSettings, codeStyleSettings,
                        TypeScriptParserDefinition.FILE);
            } else {
                visitor = new ExtendTypeScriptSubVisitor(getSettings(), jsSettings, codeStyleSettings,
                        ExtendTypeScriptParserDefinition.FILE);
            }
            // Children receive myChildWrap, which may be this block's own wrap.
            visitor.visit(myNode, myChildWrap);
            // A call chain hands its wrap to its children and then drops its own, so getWrap
            // returns the original wrap before the first getSubBlocks call and null afterwards.
            if (myNode.getElementType() == JavaScriptTypes.CALL_CHAIN) {
                myWrap = null;
            }
            mySubBlocks = visitor.getBlocks();
        }
        return mySubBlocks;
    }

    @Nullable
    @Override
    public Wrap getWrap() {
        return myWrap;
    }

    /**
     * Decides whether children share this block's wrap; when none of the cases below match,
     * myChildWrap stays null.
     */
    private void createChildWrap() {
        final IElementType nodeElementType = myNode.getElementType();
        if (nodeElementType == JavaScriptTypes.CALL_CHAIN) {
            myChildWrap = myWrap;
        }
        // A member expression continues only when its parent's PSI context is itself a member
        // expression; otherwise it returns early with no child wrap.
        if (nodeElementType == JavaScriptTypes.MEMBER_EXPRESSION) {
            PsiElement psiElement = myNode.getTreeParent().getPsi();
            PsiElement context = psiElement.getContext();
            if (!(context instanceof JavaScriptMemberExpression)) {
                return;
            }
        }
        // Since && binds tighter than ||, this matches a call whose first child is a member
        // expression, as in a.b(), or a member expression whose first child is a call, as in
        // a().b, so chained segments wrap together.
        if (nodeElementType == JavaScriptTypes.CALL_EXPRESSION
                && myNode.getFirstChildNode().getElementType() == JavaScriptTypes.MEMBER_EXPRESSION

                || nodeElementType == JavaScriptTypes.MEMBER_EXPRESSION
                && myNode.getFirstChildNode().getElementType() == JavaScriptTypes.CALL_EXPRESSION) {
            myChildWrap = myWrap;
        }
    }

    @Override
    @Nullable
    public Indent getIndent() {
        return myIndent;
    }

    @Override
    @Nullable
    public Alignment getAlignment() {
        return myAlignment;
    }

    @Override
    @Nullable
    public Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
        // Comment children and a missing left child get null, leaving the spacing unspecified by
        // this block.
        if (child1 instanceof JavaScriptComment || child2 instanceof JavaScriptComment || child1 == null) {
            return null;
        }
        // Both children must implement JsBlock to supply the nodes the spacing processor compares.
        final JsBlock b1 = ObjectUtils.tryCast(child1, JsBlock.class);
        final JsBlock b2 = ObjectUtils.tryCast(child2, JsBlock.class);
        if (b1 == null || b2 == null) {
            return null;
        }

        // The same file-kind test as the constructor picks the spacing processor, passing the
        // parent node first and then both child nodes.
        return AcePsiFileUtil.isJsFile(myPsiFile) ?
                new JavaScriptSpacingProcessor(getFirstTreeNode(), b1.getFirstTreeNode(), b2.getFirstTreeNode(),
                        mySettings, jsSettings).getResult() : AcePsiFileUtil.isTsFile(myPsiFile) ?
                new TypeScriptSpacingProcessor(getFirstTreeNode(), b1.getFirstTreeNode(), b2.getFirstTreeNode(),
                        mySettings, jsSettings).getResult() :
                new ExtendTypeScriptSpacingProcessor(getFirstTreeNode(), b1.getFirstTreeNode(), b2.getFirstTreeNode(),
                        mySettings, jsSettings).getResult();
    }

    @NotNull
    @Override
    public ChildAttributes getChildAttributes(int newChildIndex) {
        final IElementType blockElementType = myNode.getElementType();
        // For a comment block, continuation lines get a one-space indent and no alignment.
        if (JsParserDefinition.COMMENTS.contains(blockElementType)) {
            // Starting a line inside a comment, indent with alignment
            return new ChildAttributes(Indent.getSpaceIndent(1), null);
        }
        // This may build the sub-blocks if they are not cached yet.
        List<Block> subBlocks = getSubBlocks();
        Indent indent = getChildAttributesIndent(subBlocks, newChildIndex, blockElementType);
        Alignment alignment = getChildAttributesAlignment(subBlocks, newChildIndex, blockElementType);
        return new ChildAttributes(indent, alignment);
    }

    /**
     * Takes the first non-null alignment among children before the insertion point; the loop stops
     * early when newChildIndex exceeds the child count.
     */
    private Alignment getChildAttributesAlignment(List<Block> subBlocks, int newChildIndex,
                                                  IElementType blockElementType) {
        Alignment alignment = null;
        for (int i = 0; (i < newChildIndex) && i != subBlocks.size(); i++) {
            Alignment a = subBlocks.get(i).getAlignment();
            if (a != null) {
                alignment = a;
                break;
            }
        }

        // In a for statement, once a ')' precedes the insertion point the new line is in the body,
        // so header alignment is dropped.
        if (blockElementType == JavaScriptTypes.FOR_STATEMENT) {
            for (int i = 0; i < newChildIndex; i++) {
                Block block = subBlocks.get(i);
                ASTNode node = block instanceof JavaScriptBlock ? ((JavaScriptBlock) block).getNode() : null;
                if (node != null && node.getElementType() == JavaScriptTypes.CLOSE_PARENTHESIS) {
                    alignment = null;
                    break;
                }
            }
        }
        return alignment;
    }

    /**
     * Checks run in priority order: a brace-wrapped node, parentheses or a brace-less body, the
     * do-while and export cases, code-block declarations, then the per-type default.
     */
    private Indent getChildAttributesIndent(@NotNull List<Block> subBlocks, int newChildIndex,
                                            @NotNull IElementType blockElementType) {
        final ASTNode firstChildNode = myNode.getFirstChildNode();
        final ASTNode lastChildNode = myNode.getLastChildNode();
        final IElementType firstChildType = firstChildNode != null ? firstChildNode.getElementType() : null;
        final IElementType lastChildType = lastChildNode != null ? lastChildNode.getElementType() : null;
        // A node that both starts with '{' and ends with '}' always indents its new children.
        if (firstChildType == JavaScriptTypes.OPENING_BRACE && lastChildType == JavaScriptTypes.CLOSING_BRACE) {
            return Indent.getNormalIndent();
        }
        if (isParenthesisNormalIndent(newChildIndex) || isOmitBracesStatements(subBlocks, newChildIndex)) {
            return Indent.getNormalIndent();
        } else if (isDoWhileStatementNoneIndent(newChildIndex) || blockElementType == JavaScriptTypes.EXPORT_DECLARATION) {
            return Indent.getNoneIndent();
        } else if (isCodeBlockType(blockElementType)) {
            List<Block> blocks = getSubBlocks();
            if (newChildIndex > 0 && newChildIndex <= blocks.size()) {
                Block newChildBlock = blocks.get(newChildIndex - 1);
                if (newChildBlock instanceof JavaScriptBlock) {
                    ASTNode node = ((JavaScriptBlock) newChildBlock).getNode();
                    // For example, when that child is followed, after skipping a decorator and
                    // whitespace, by the class keyword, the new line starts a declaration and gets
                    // no indent.
                    return FormatterUtil.isFollowedBy(node, EXPECTED_TYPES, SKIP_TYPES) ? Indent.getNoneIndent()
                            : Indent.getNormalIndent();
                }
            }
        }
        // Returns null when no list matches.
        return getDefaultChildAttributesIndent(blockElementType);
    }

    private boolean isDoWhileStatementNoneIndent(int newChildIndex) {
        // In a do-while the children run do, body, while, so index 2 is the while keyword, which
        // stays level with do.
        return myNode.getElementType() == JavaScriptTypes.DO_WHILE_STATEMENT && newChildIndex == 2; // while
    }

    private boolean isCodeBlockType(@NotNull IElementType blockElementType) {
        return blockElementType == JavaScriptTypes.STRUCT_DECLARATION
                || blockElementType == JavaScriptTypes.ETS_CLASS_DECLARATION
                || FormatUtil.isFunctionDeclarationType(blockElementType);
    }

    private boolean isOmitBracesStatements(List<Block> subBlocks, int newChildIndex) {
        final IElementType elementType = myNode.getElementType();
        // For example, if children are if, '(', x, ')' the close parenthesis is at index 3, so a
        // new child at index 4 is indented unless the existing child there is a block statement.
        if (FormatUtil.OMIT_BRACES_STATEMENTS_AFTER_CONDITION.contains(elementType)) {
            // the child after the condition is not a block statement
            int indexOfCloseParenthesis = getIndexOfCloseParenthesis(subBlocks);
            return indexOfCloseParenthesis != -1 && newChildIndex > indexOfCloseParenthesis &&
                    !isBlockStatement(subBlocks, newChildIndex);
        } else if (elementType == JavaScriptTypes.DO_WHILE_STATEMENT || elementType == JavaScriptTypes.ELSE_PART) {
            // do keyword or else keyword
            return newChildIndex == 1;
        }
        return false;
    }

    private boolean isBlockStatement(List<Block> subBlocks, int newChildIndex) {
        // False when the index is past the end, the block is not a JavaScriptBlock, or its node is
        // not a block statement.
        return Optional.of(subBlocks)
                .filter(blocks -> subBlocks.size() > newChildIndex)
                .map(blocks -> blocks.get(newChildIndex))
                .map(block -> ObjectUtils.tryCast(block, JavaScriptBlock.class))
                .map(JavaScriptBlock::getNode)
                .map(ASTNode::getElementType)
                .filter(JavaScriptTypes.BLOCK_STATEMENT::equals)
                .isPresent();
    }

    private int getIndexOfCloseParenthesis(List<Block> subBlocks) {
        // Scans only direct children and returns the first ')' found, or -1 when there is none.
        for (int i = 0; i < subBlocks.size(); i++) {
            JavaScriptBlock block = ObjectUtils.tryCast(subBlocks.get(i), JavaScriptBlock.class);
            if (block == null) {
                continue;
            }
            ASTNode childNode = block.getNode();
            if (childNode != null && childNode.getElementType() == JavaScriptTypes.CLOSE_PARENTHESIS) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Null means this block leaves the child indent unspecified.
     */
    private Indent getDefaultChildAttributesIndent(IElementType blockElementType) {
        if (isElementTypeNormalIndent(blockElementType)) {
            return Indent.getNormalIndent();
        } else if (isElementTypeNoneIndent(blockElementType)) {
            return Indent.getNoneIndent();
        }
        return null;
    }

    /**
     * Checks whether a new child placed after the given index sits inside parentheses and gets a normal indent.
     */
    protected boolean isParenthesisNormalIndent(int newChildIndex) {
        // Only the child directly before the insertion point is examined; index 0 or one past the
        // child count gives false.
        List<Block> curBlocks = getSubBlocks();
        if (newChildIndex > 0 && newChildIndex <= curBlocks.size()) {
            final Block preChildBlock = curBlocks.get(newChildIndex - 1);
            if (preChildBlock instanceof JavaScriptBlock) {
                final ASTNode node = ((JavaScriptBlock) preChildBlock).getNode();
                if (node == null) {
                    return false;
                }
                // Right after an opening parenthesis the answer comes from FormatUtil's check on
                // what follows the parenthesis.
                if (node.getElementType() == JavaScriptTypes.OPEN_PARENTHESIS) {
                    return FormatUtil.isFollowedByCloseParenthesis(node);
                }
                // A comment counts only when it sits between an opening and a closing parenthesis,
                // per the FormatUtil checks.
                if (JsParserDefinition.COMMENTS.contains(node.getElementType())) {
                    return FormatUtil.isFollowedByCloseParenthesis(node) && FormatUtil.isPrecededByOpenParenthesis(node);
                }
                // A parameter or argument list counts when '(' precedes it, ignoring whitespace
                // and comments.
                if (node.getElementType() == JavaScriptTypes.PARAMETER_LIST ||
                        node.getElementType() == JavaScriptTypes.ARGUMENT_LIST) {
                    return FormatterUtil.isPrecededBy(node, JavaScriptTypes.OPEN_PARENTHESIS, WHITESPACE_COMMENT_TYPES);
                }
            }
        }
        return false;
    }

    /**
     * Container-like node types whose new children get one normal indent level.
     */
    private boolean isElementTypeNormalIndent(IElementType blockElementType) {
        return FormatUtil.isClassType(blockElementType) || blockElementType == JavaScriptTypes.ARRAY_LITERAL
                || blockElementType == JavaScriptTypes.ELEMENT_LIST
                || blockElementType == JavaScriptTypes.TUPLE_TYPE
                || blockElementType == JavaScriptTypes.TUPLE_MEMBER_LIST
                || blockElementType == JavaScriptTypes.EXPORT_CLAUSE
                || blockElementType == JavaScriptTypes.MODULE_DECLARATION
                || blockElementType == JavaScriptTypes.NAMESPACE_DECLARATION
                || blockElementType == JavaScriptTypes.ENUM_DECLARATION
                || blockElementType == JavaScriptTypes.CASE_CLAUSE
                || blockElementType == JavaScriptTypes.DEFAULT_CLAUSE
                || blockElementType == JavaScriptTypes.DESTRUCTURING_ARRAY
                || blockElementType == JavaScriptTypes.MEMBER_EXPRESSION
                || blockElementType == JavaScriptTypes.CALL_CHAIN
                || blockElementType == JavaScriptTypes.ARGUMENT_LIST;
    }

    /**
     * Node types whose new children stay at the parent's indent.
     */
    private boolean isElementTypeNoneIndent(IElementType blockElementType) {
        return blockElementType == JavaScriptTypes.FUNCTION_EXPRESSION
                || blockElementType == JavaScriptTypes.COMPONENT_STATEMENT
                || blockElementType == JavaScriptTypes.CLASS_ELEMENT
                || blockElementType == JavaScriptTypes.DECORATOR_LIST;
    }

    @Override
    public boolean isIncomplete() {
        // Lets the formatter treat a block ending in a parse error as unfinished when a new line
        // is inserted after it.
        return isIncomplete(myNode);
    }

    /**
     * Checks whether the last non-whitespace descendant is an error element.
     */
    private boolean isIncomplete(ASTNode astNode) {
        // Follows the last non-whitespace child downward; for example in an unclosed call the walk
        // can reach an error element at the end and returns true.
        ASTNode lastChild = astNode.getLastChildNode();
        // skipping whitespaces from the end
        while (lastChild != null && lastChild.getPsi() instanceof PsiWhiteSpace) {
            lastChild = lastChild.getTreePrev();
        }

        // No children, or only whitespace, means the node is complete.
        if (lastChild == null) {
            return false;
        }
        if (lastChild.getPsi() instanceof PsiErrorElement) {
            return true;
        }

        return isIncomplete(lastChild);
    }

    /**
     * Provides access to code style settings.
     * @return code style settings.
     */
    public CommonCodeStyleSettings getSettings() {
        return mySettings;
    }

    @Override
    public boolean isLeaf() {
        // A parser dummy block is reported as a leaf even when it has children.
        if (myNode.getElementType() == GeneratedParserUtilBase.DUMMY_BLOCK) {
            return true;
        }
        return myNode.getFirstChildNode() == null;
    }

    @Override
    public ASTNode getFirstTreeNode() {
        // Each block's own node serves as its first tree node for spacing lookups.
        return myNode;
    }
}
