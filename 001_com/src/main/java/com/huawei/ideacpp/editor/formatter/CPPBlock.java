/*
 * Builds the IntelliJ formatter block tree for C/C++ sources and answers the formatter's spacing,
 * indent, wrap and alignment questions for each block. buildChildren turns every non-whitespace
 * child node into a child CPPBlock that gets the same rule list and settings, and links each one
 * back through setParent. Spacing goes to an ordered list of rules, and the first rule that
 * returns a non-null value wins. Indent, wrap and child attributes are chosen by the node type and
 * the parent block's node type. Siblings in parameter and argument lists share one Wrap that is
 * stored on their parent block.
 */
package com.huawei.ideacpp.editor.formatter;

import com.huawei.ideacpp.editor.CPPCodeStyleSettings;
import com.huawei.ideacpp.language.CPPLanguage;
import com.huawei.ideacpp.psi.CPPAddExpression;
import com.huawei.ideacpp.psi.CPPBaseSpecifier;
import com.huawei.ideacpp.psi.CPPBitAndExpression;
import com.huawei.ideacpp.psi.CPPBitOrExpression;
import com.huawei.ideacpp.psi.CPPBitXorExpression;
import com.huawei.ideacpp.psi.CPPCommaExpression;
import com.huawei.ideacpp.psi.CPPDivideExpression;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPEqualExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPGreaterThanExpression;
import com.huawei.ideacpp.psi.CPPGreaterThanOrEqualExpression;
import com.huawei.ideacpp.psi.CPPLeftShiftExpression;
import com.huawei.ideacpp.psi.CPPLessThanExpression;
import com.huawei.ideacpp.psi.CPPLessThanOrEqualExpression;
import com.huawei.ideacpp.psi.CPPLogicalAndExpression;
import com.huawei.ideacpp.psi.CPPLogicalOrExpression;
import com.huawei.ideacpp.psi.CPPMinusExpression;
import com.huawei.ideacpp.psi.CPPModuloExpression;
import com.huawei.ideacpp.psi.CPPMultiplyExpression;
import com.huawei.ideacpp.psi.CPPNewExpression;
import com.huawei.ideacpp.psi.CPPNotEqualExpression;
import com.huawei.ideacpp.psi.CPPPpDirective;
import com.huawei.ideacpp.psi.CPPRightShiftExpression;
import com.huawei.ideacpp.psi.CPPStructAccessSpecifier;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.impl.CPPLabeledStatementImpl;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.IndentImpl;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.templateLanguages.BlockWithParent;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.TokenType;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * getIndent and getWrap read the parent link, so a block created outside buildChildren has no
 * parent unless setParent is called, and getIndent then returns no indent for it.
 */
@SuppressWarnings("UnstableApiUsage")
public class CPPBlock extends AbstractBlock implements BlockWithParent {


    public static final TokenSet DECLARATION_STATEMENTS = TokenSet.create(
            CPPElementTypes.SIMPLE_DECLARATION,
            CPPElementTypes.FUNCTION_DEFINITION,
            CPPElementTypes.NAMESPACE_DEFINITION,
            CPPElementTypes.STRUCT_DECLARATION
    );

    public static final TokenSet CODE_STATEMENTS = TokenSet.create(
            CPPElementTypes.LABELED_STATEMENT,
            CPPElementTypes.CASE_STATEMENT,
            CPPElementTypes.DEFAULT_STATEMENT,
            CPPElementTypes.EXPRESSION_STATEMENT,
            CPPElementTypes.IF_STATEMENT,
            CPPElementTypes.SWITCH_STATEMENT,
            CPPElementTypes.WHILE_STATEMENT,
            CPPElementTypes.DO_WHILE_STATEMENT,
            CPPElementTypes.FOR_STATEMENT,
            CPPElementTypes.GOTO_STATEMENT,
            CPPElementTypes.CONTINUE_STATEMENT,
            CPPElementTypes.BREAK_STATEMENT,
            CPPElementTypes.RETURN_STATEMENT
    );

    public static final TokenSet ASSIGNMENT_OPS = TokenSet.create(
            CPPElementTypes.AND_ASSIGN,
            CPPElementTypes.ASSIGN,
            CPPElementTypes.DIVIDE_ASSIGN,
            CPPElementTypes.LEFT_SHIFT_ASSIGN,
            CPPElementTypes.MULTIPLY_ASSIGN,
            CPPElementTypes.MINUS_ASSIGN,
            CPPElementTypes.MODULO_ASSIGN,
            CPPElementTypes.PLUS_ASSIGN,
            CPPElementTypes.RIGHT_SHIFT_ASSIGN,
            CPPElementTypes.OR_ASSIGN,
            CPPElementTypes.XOR_ASSIGN
    );
    public static final TokenSet LOGIC_OPS = TokenSet.create(CPPElementTypes.LOGICAL_AND, CPPElementTypes.LOGICAL_OR);
    public static final TokenSet EQUALITY_OPS = TokenSet.create(CPPElementTypes.EQUAL, CPPElementTypes.NOT_EQUAL);
    public static final TokenSet RELATIONAL_OPS = TokenSet.create(
            CPPElementTypes.GE,
            CPPElementTypes.GT,
            CPPElementTypes.LE,
            CPPElementTypes.LT
    );
    public static final TokenSet BITWISE_OPS = TokenSet.create(
            CPPElementTypes.AND,
            CPPElementTypes.OR,
            CPPElementTypes.XOR
    );
    public static final TokenSet ADDITIVE_OPS = TokenSet.create(CPPElementTypes.MINUS, CPPElementTypes.PLUS);
    public static final TokenSet MULTIPLICATIVE_OPS = TokenSet.create(
            CPPElementTypes.DIVIDE,
            CPPElementTypes.MODULO
    );
    public static final TokenSet SHIFT_OPS =
            TokenSet.create(CPPElementTypes.LEFT_SHIFT, CPPElementTypes.RIGHT_SHIFT);
    public static final TokenSet CONTROL = TokenSet.create(
            CPPElementTypes.FOR,
            CPPElementTypes.IF,
            CPPElementTypes.SWITCH,
            CPPElementTypes.WHILE,
            CPPElementTypes.CATCH,
            CPPElementTypes.RETURN
    );
    /**
     * Statements whose body follows a parenthesised header. A single unbraced statement directly
     * under one of these gets a normal indent, and isNormalIndent gives a new child of these a
     * normal indent.
     */
    public static final TokenSet EXPR_BASED_STATEMENTS = TokenSet.create(
            CPPElementTypes.IF_STATEMENT,
            CPPElementTypes.SWITCH_STATEMENT,
            CPPElementTypes.WHILE_STATEMENT,
            CPPElementTypes.FOR_STATEMENT
    );
    /**
     * Used with EXPR_BASED_STATEMENTS to recognise an unbraced statement body. COMPOUND_STATEMENT
     * is not in this set, so a braced body is not indented by that rule and its braces stay at the
     * statement's level.
     */
    public static final TokenSet SINGLE_STATEMENT_CONSTRUCTS = TokenSet.create(
            CPPElementTypes.LABELED_STATEMENT,
            CPPElementTypes.CASE_STATEMENT,
            CPPElementTypes.DEFAULT_STATEMENT,
            CPPElementTypes.EXPRESSION_STATEMENT,
            CPPElementTypes.IF_STATEMENT,
            CPPElementTypes.SWITCH_STATEMENT,
            CPPElementTypes.WHILE_STATEMENT,
            CPPElementTypes.DO_WHILE_STATEMENT,
            CPPElementTypes.FOR_STATEMENT,
            CPPElementTypes.GOTO_STATEMENT,
            CPPElementTypes.CONTINUE_STATEMENT,
            CPPElementTypes.BREAK_STATEMENT,
            CPPElementTypes.RETURN_STATEMENT
    );
    /**
     * AND, MULTIPLY, PLUS and MINUS are also binary operators, so membership here alone does not
     * show that a token is used as a unary operator.
     */
    public static final TokenSet UNARY_TOKENS = TokenSet.create(
            CPPElementTypes.INCREMENT,
            CPPElementTypes.DECREMENT,
            CPPElementTypes.AND,
            CPPElementTypes.MULTIPLY,
            CPPElementTypes.PLUS,
            CPPElementTypes.MINUS,
            CPPElementTypes.NOT,
            CPPElementTypes.COMPLEMENT,
            CPPElementTypes.SIZEOF
    );
    public static final TokenSet UNARY_EXPRS = TokenSet.create(
            CPPElementTypes.PRE_INCREMENT_EXPRESSION,
            CPPElementTypes.PRE_DECREMENT_EXPRESSION,
            CPPElementTypes.ADDRESS_OF_EXPRESSION,
            CPPElementTypes.DEREFERENCE_EXPRESSION,
            CPPElementTypes.NUMIFY_EXPRESSION,
            CPPElementTypes.NEGATE_EXPRESSION,
            CPPElementTypes.NOT_EXPRESSION,
            CPPElementTypes.COMPLEMENT_EXPRESSION,
            CPPElementTypes.SIZE_OF_TYPE_EXPRESSION
    );
    /**
     * INCREMENT and DECREMENT are also in UNARY_TOKENS, so only the surrounding tokens can tell
     * prefix use from postfix use.
     */
    public static final TokenSet POSTFIX_TOKENS = TokenSet.create(
            CPPElementTypes.LBRACKET,
            CPPElementTypes.LPAREN,
            CPPElementTypes.DOT,
            CPPElementTypes.ARROW,
            CPPElementTypes.INCREMENT,
            CPPElementTypes.DECREMENT
    );

    /**
     * Plain and preprocessor horizontal whitespace are both skipped when children are built, so no
     * block exists for them, and the space between blocks comes only from getSpacing.
     */
    private static final TokenSet WHITESPACES = TokenSet.create(TokenType.WHITE_SPACE, CPPElementTypes.PP_HWS);

    /**
     * Common C/C++ settings. The root settings taken from here are handed to every child block, so
     * one tree uses a single settings object.
     */
    private final CommonCodeStyleSettings mySettings;
    /**
     * Written only through setParent. buildChildren sets it on each child it creates.
     */
    private BlockWithParent myParent;
    private final CPPCodeStyleSettings myCustomSettings;
    /**
     * Ordered spacing rules. The same list reference is passed to every child, so one list governs
     * the whole tree and its order sets rule priority.
     */
    private final List<BiFunction<CPPBlock, CPPBlock, Spacing>> myRules;
    /**
     * Created lazily by the first child that calls getSharedChildWrap, then returned to every
     * later sibling.
     */
    private Wrap myChildrenWrap;

    CPPBlock(
            @NotNull final ASTNode node,
            @Nullable final Wrap wrap,
            @Nullable final Alignment alignment,
            final List<BiFunction<CPPBlock, CPPBlock, Spacing>> rules,
            final CodeStyleSettings settings
    ) {
        // The wrap passed to the constructor is never read, because getWrap below works out the
        // wrap from the node itself.
        super(node, wrap, alignment);
        mySettings = settings.getCommonSettings(CPPLanguage.INSTANCE);
        myCustomSettings = settings.getCustomSettings(CPPCodeStyleSettings.class);
        myRules = rules;
    }

    @Override
    protected List<Block> buildChildren() {
        // A node without child nodes has no sub-blocks.
        if (isLeaf()) {
            return EMPTY;
        }

        final List<Block> children = new ArrayList<>();
        // Computed once per parent, so every matching child receives the same Alignment object,
        // and that shared object is what makes the children line up with each other.
        Pair<Function<ASTNode, Boolean>, Alignment> alignFunction = calculateAlignment(myNode);

        for (ASTNode child = getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
            if (WHITESPACES.contains(child.getElementType())) {
                continue;
            }

            // For example, with ALIGN_MULTILINE_PARAMETERS on, in "(int a, int b)" both
            // PARAMETER_DECLARATION children get the same alignment, while the parentheses and the
            // comma get null.
            Alignment align = alignFunction == null ? null : alignFunction.first.apply(child) ? alignFunction.second : null;
            CPPBlock childBlock = new CPPBlock(child, null, align, myRules, mySettings.getRootSettings());
            // Must happen before the child is asked for its indent or wrap, since both depend on
            // the parent.
            childBlock.setParent(this);
            children.add(childBlock);
        }

        return children;
    }

    @Nullable
    private Pair<Function<ASTNode, Boolean>, Alignment> calculateAlignment(ASTNode node) {
        IElementType type = node.getElementType();
        if (mySettings.ALIGN_MULTILINE_PARAMETERS && type == CPPElementTypes.PARAMETER_LIST) {
            return Pair.create(child -> child.getElementType() == CPPElementTypes.PARAMETER_DECLARATION, Alignment.createAlignment());
        } else if (mySettings.ALIGN_MULTILINE_PARAMETERS_IN_CALLS && type == CPPElementTypes.ARGUMENT_LIST) {
            // Aligns the argument expressions only, so parentheses and commas keep their natural
            // position.
            return Pair
                    .create(
                            child -> child.getElementType() != CPPElementTypes.LPAREN && child.getElementType() != CPPElementTypes.RPAREN
                                    && child.getElementType() != CPPElementTypes.COMMA,
                            Alignment.createAlignment()
                    );
        } else if (mySettings.ALIGN_MULTILINE_BINARY_OPERATION && isBinaryExpression(node.getPsi())) {
            // Only children that have child nodes of their own are aligned. A leaf child, such as
            // the operator token, gets no alignment.
            return Pair.create(child -> child.getChildren(TokenSet.ANY).length != 0, Alignment.createAlignment());
        } else if (mySettings.ALIGN_MULTILINE_ARRAY_INITIALIZER_EXPRESSION && type == CPPElementTypes.INITIALIZER_LIST) {
            // Same child test as for binary expressions: composite elements align and leaf
            // separators do not.
            return Pair.create(child -> child.getChildren(TokenSet.ANY).length != 0, Alignment.createAlignment());
        } else if (mySettings.ALIGN_MULTILINE_EXTENDS_LIST && type == CPPElementTypes.BASE_CLAUSE) {
            return Pair.create(child -> child.getElementType() == CPPElementTypes.BASE_SPECIFIER, Alignment.createAlignment());
        }

        return null;
    }

    @Nullable
    @Override
    public Spacing getSpacing(@Nullable final Block child1, @NotNull final Block child2) {
        // Rules apply only between two CPPBlocks. They are tried in list order and the first
        // non-null answer is returned, so an earlier rule overrides a later one for the same pair.
        if (child1 instanceof CPPBlock && child2 instanceof CPPBlock) {
            CPPBlock left = (CPPBlock) child1;
            CPPBlock right = (CPPBlock) child2;

            for (BiFunction<CPPBlock, CPPBlock, Spacing> rule : myRules) {
                Spacing result = rule.apply(left, right);
                if (result != null) {
                    return result;
                }
            }
        }
        // No rule answered, or one of the blocks is not a CPPBlock.
        return null;
    }

    @Override
    public Indent getIndent() {
        BlockWithParent parent = getParent();
        // Covers the root block and any block whose parent is not a CPPBlock.
        if (!(parent instanceof CPPBlock)) {
            return Indent.getNoneIndent();
        }

        if (myNode.getElementType() == CPPElementTypes.PP_POUND) {
            // The absolute NONE indent keeps the '#' at the left margin however deeply the code is
            // nested, and the last flag asks that this indent also be enforced on its children.
            return new IndentImpl(IndentImpl.Type.NONE, true, 0, false, true);
        }
        // Whole directives get the same left-margin treatment as a bare '#'.
        if (myNode.getPsi() instanceof CPPPpDirective) {
            return new IndentImpl(IndentImpl.Type.NONE, true, 0, false, true);
        }

        CPPBlock parentBlock = (CPPBlock) parent;

        // Member checks come before the label, normal and continuation checks, so a nested type,
        // function or template inside a class or struct body always takes the member-indent
        // setting. A struct that has any access specifier counts as a class here; for example,
        // "struct S { public: void f() {} };" uses the class member indent.
        if (isMemberOfClassIndent(parentBlock)) {
            return Indent.getSpaceIndent(myCustomSettings.getIndentMembersOfClasses());
        }
        if (isMemberOfPlainStructIndent(parentBlock)) {
            return Indent.getSpaceIndent(myCustomSettings.getIndentMembersOfPlainStructures());
        }

        // The label check looks at this node's PSI parent, not the parent block.
        if (isLabelIndent(myNode.getPsi().getParent())) {
            return getLabelIndent();
        }

        if (shouldHaveNormalIndent(parentBlock)) {
            return Indent.getNormalIndent();
        }

        if (shouldHaveContinuationIndent(parentBlock)) {
            return Indent.getContinuationIndent();
        }

        return Indent.getNoneIndent();
    }

    /**
     * True only when this node is the first child of a labeled statement and its immediate next
     * sibling has the text ":". Only that one sibling is examined.
     */
    private boolean isLabelIndent(PsiElement parent) {
        PsiElement brother = myNode.getPsi().getNextSibling();
        if (brother == null) {
            return false;
        }
        return (parent.getFirstChild() == myNode.getPsi())
                && (parent instanceof CPPLabeledStatementImpl)
                && (":".equals(brother.getText()));
    }

    /**
     * With the absolute setting, the label size counts from the left margin. Otherwise it is added
     * relative to the enclosing block.
     */
    private Indent getLabelIndent() {
        if (myCustomSettings.isLabelIndentAbsolute()) {
            return new IndentImpl(IndentImpl.Type.SPACES, true, myCustomSettings.getLabelIndentSize(), false, false);
        } else {
            return Indent.getSpaceIndent(myCustomSettings.getLabelIndentSize());
        }
    }

    /**
     * This node, or its enclosing struct body, belongs to a class, or to a struct whose given
     * block contains at least one access specifier.
     */
    private boolean isMemberOfClass(Block block) {
        return (isClassOrStruct(myNode.getPsi(), "class"))
                || (isClassOrStruct(myNode.getPsi(), "struct") && hasAccessSpecifier(block));
    }

    /**
     * A struct body block with no access specifier among the given block's sub-blocks.
     */
    private boolean isMemberOfPlainStructure(Block block) {
        return isClassOrStruct(myNode.getPsi(), "struct") && !hasAccessSpecifier(block);
    }

    /**
     * Member indent applies only to struct declarations, function definitions and template
     * declarations. Other members fall through to the remaining indent checks.
     */
    private boolean isMemberOfClassIndent(CPPBlock block) {
        return isMemberOfClass(block)
                && (myNode.getElementType() == CPPElementTypes.STRUCT_DECLARATION
                || myNode.getElementType() == CPPElementTypes.FUNCTION_DEFINITION
                || myNode.getElementType() == CPPElementTypes.TEMPLATE_DECLARATION);
    }

    private boolean isMemberOfPlainStructIndent(CPPBlock block) {
        return isMemberOfPlainStructure(block)
                && (myNode.getElementType() == CPPElementTypes.STRUCT_DECLARATION
                || myNode.getElementType() == CPPElementTypes.FUNCTION_DEFINITION
                || myNode.getElementType() == CPPElementTypes.TEMPLATE_DECLARATION);
    }

    private boolean shouldHaveNormalIndent(CPPBlock parentBlock) {
        // Access specifiers are decided by the setting alone. The early return keeps the brace and
        // body checks below from applying to them.
        if (myNode.getElementType() == CPPElementTypes.STRUCT_ACCESS_SPECIFIER) {
            return myCustomSettings.isIdentAccessModifiers();
        }

        if (shouldHaveNormalIndentNamespaceBrackets(parentBlock)) {
            return true;
        }

        if (shouldHaveNormalIndentEnumInit(parentBlock)) {
            return true;
        }

        return false;
    }

    private boolean shouldHaveNormalIndentEnumInit(CPPBlock parentBlock)
    {
        // An initializer list always gets a normal indent relative to its parent, whatever that
        // parent is.
        if (myNode.getElementType() == CPPElementTypes.INITIALIZER_LIST) {
            return true;
        }
        // An unbraced body statement of if, switch, while or for is indented one level, except an
        // if directly inside an if. For example, in "if (a) x(); else if (b) y();" the inner if
        // stays level with the outer one, and an unbraced "if (a) if (b) x();" keeps its inner if
        // unindented as well.
        if (SINGLE_STATEMENT_CONSTRUCTS.contains(myNode.getElementType())
                && EXPR_BASED_STATEMENTS.contains(parentBlock.getNode().getElementType())) {
            return myNode.getElementType() != CPPElementTypes.IF_STATEMENT
                    || parentBlock.getNode().getElementType() != CPPElementTypes.IF_STATEMENT;
        }
        if (parentBlock.getNode().getElementType() == CPPElementTypes.ENUM_SPECIFIER
                && myNode.getElementType() != CPPElementTypes.ENUM
                && myNode.getElementType() != CPPElementTypes.LBRACE
                && myNode.getElementType() != CPPElementTypes.RBRACE) {
            //now 'this' is enum initializer elements
            return true;
        }
        return false;
    }

    private boolean shouldHaveNormalIndentNamespaceBrackets(CPPBlock parentBlock) {
        // Inside a namespace definition, every child except the namespace keyword, the braces and
        // the identifier is indented one level.
        final boolean isNamespace = parentBlock.getNode().getElementType() == CPPElementTypes.NAMESPACE_DEFINITION
                && myNode.getElementType() != CPPElementTypes.NAMESPACE;
        final boolean isNBrace = myNode.getElementType() != CPPElementTypes.RBRACE
                && myNode.getElementType() != CPPElementTypes.LBRACE
                && myNode.getElementType() != CPPElementTypes.IDENT;

        if (isNamespace && isNBrace) {
            return true;
        }

        // Inside a compound statement or struct body, everything except the braces is indented one
        // level. Every other parent gets no indent from this check.
        if ((parentBlock.getNode().getElementType() != CPPElementTypes.COMPOUND_STATEMENT
                && parentBlock.getNode().getElementType() != CPPElementTypes.STRUCT_BODY)
                || myNode.getElementType() == CPPElementTypes.RBRACE
                || myNode.getElementType() == CPPElementTypes.LBRACE) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The checks run in order: arrow member access, then parameters, arguments and right operands,
     * then declarators and template pieces.
     */
    private boolean shouldHaveContinuationIndent(CPPBlock parentBlock) {
        if (shouldHaveContinuationIndentArrowExpr(parentBlock)) {
            return true;
        }

        if (shouldHaveContinuationIndentBinaryArgument()) {
            return true;
        }

        if (shouldHaveContinuationIndentInitEtc(parentBlock)) {
            return true;
        }

        return false;
    }

    private boolean shouldHaveContinuationIndentBinaryArgument()
    {
        // Parameter declarations, call arguments and right-hand operands continue the line they
        // belong to.
        if (myNode.getElementType() == CPPElementTypes.PARAMETER_DECLARATION) {
            return true;
        }

        if (isCallParameters()) {
            return true;
        }

        if (isBinaryOperation()) {
            return true;
        }

        return false;
    }

    private boolean shouldHaveContinuationIndentInitEtc(CPPBlock parentBlock)
    {
        // These elements, and the closing '>' of a template declaration or template-id, and the
        // closing ')' of an argument list or parameters-and-qualifiers, all take a continuation
        // indent. A closing token on its own line is therefore indented like the items before it.
        if (myNode.getElementType() == CPPElementTypes.INIT_DECLARATOR
                || myNode.getElementType() == CPPElementTypes.BASE_SPECIFIER
                || myNode.getElementType() == CPPElementTypes.TEMPLATE_ARGUMENT
                || myNode.getElementType() == CPPElementTypes.TYPE_PARAMETER) {
            return true;
        } else if (myNode.getElementType() == CPPElementTypes.GT
                && (parentBlock.getNode().getElementType() == CPPElementTypes.TEMPLATE_DECLARATION
                || parentBlock.getNode().getElementType() == CPPElementTypes.SIMPLE_TEMPLATE_ID)) {
            return true;
        } else if (myNode.getElementType() == CPPElementTypes.RPAREN
                && (parentBlock.getNode().getElementType() == CPPElementTypes.ARGUMENT_LIST
                || parentBlock.getNode().getElementType() == CPPElementTypes.PARAMETERS_AND_QUALIFIERS)) {
            return true;
        }

        return false;
    }

    private boolean shouldHaveContinuationIndentArrowExpr(CPPBlock parentBlock)
    {
        // Within an arrow expression, the '->' token and the element whose preceding sibling,
        // after CPPPsiUtils.skipWhitespace, is '->' both get a continuation indent, so "p\n->next"
        // is indented past "p".
        if (parentBlock.getNode().getElementType() == CPPElementTypes.ARROW_EXPRESSION) {
            if (myNode.getElementType() == CPPElementTypes.ARROW) {
                return true;
            }
            final PsiElement prevSibling = myNode.getPsi().getPrevSibling();
            if (prevSibling != null) {
                final PsiElement maybeArrow = CPPPsiUtils.skipWhitespace(prevSibling, false);
                if (maybeArrow != null && maybeArrow.getNode().getElementType() == CPPElementTypes.ARROW) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Checks whether the sub-block just before the insertion index has the given type. Index 0, or
     * an index past the end, has no such block and yields false; for example, index 3 checks
     * sub-block 2. Calling getSubBlocks builds the children if they are not built yet.
     */
    private boolean isAfter(int newChildIndex, IElementType elementTypes) {
        List<Block> blocks = getSubBlocks();
        if (newChildIndex <= 0 || newChildIndex > blocks.size()) {
            return false;
        }
        Block previousBlock = blocks.get(newChildIndex - 1);
        if (!(previousBlock instanceof AbstractBlock)) {
            return false;
        }
        IElementType previousElementType = ((AbstractBlock)previousBlock).getNode().getElementType();
        return previousElementType == elementTypes;
    }

    @NotNull
    @Override
    public ChildAttributes getChildAttributes(final int newChildIndex) {
        IElementType elementType = myNode.getElementType();

        // Here this block itself is passed in, so the access-specifier scan looks at this struct
        // body's own children. The plain-struct check runs first, and a struct that has an access
        // specifier falls through to the class case.
        if (isMemberOfPlainStructure(this)) {
            return new ChildAttributes(
                    Indent.getSpaceIndent(myCustomSettings.getIndentMembersOfPlainStructures()),
                    null
            );
        }
        if (isMemberOfClass(this)) {
            return new ChildAttributes(
                    Indent.getSpaceIndent(myCustomSettings.getIndentMembersOfClasses()),
                    null
            );
        }

        if (isNormalIndent(elementType)) {
            // When the block ends with a preprocessor directive and the new child would come right
            // after a '}', it gets no indent, so code typed after the closing brace but before the
            // trailing directive is not pushed in.
            if (myNode.getLastChildNode() != null && myNode.getLastChildNode().getElementType() == CPPElementTypes.PP_DIRECTIVE
                    && isAfter(newChildIndex, CPPElementTypes.RBRACE)) {
                return new ChildAttributes(Indent.getNoneIndent(), null);
            } else {
                return new ChildAttributes(Indent.getNormalIndent(), null);
            }
        }

        // Operands, declarator lists, base clauses and parameter, argument and template lists
        // continue their first line.
        if (isBinaryExpression(myNode.getPsi())
                || myNode.getElementType() == CPPElementTypes.INIT_DECLARATOR_LIST
                || myNode.getElementType() == CPPElementTypes.BASE_CLAUSE
                || isContinuationIndent(elementType)
        ) {
            return new ChildAttributes(
                    Indent.getContinuationIndent(),
                    null
            );
        } else if (myNode instanceof PsiErrorElement) {
            // An error element that starts with 'else', such as an incomplete else branch, indents
            // the next line one level.
            if (myNode.getFirstChildNode() != null && myNode.getFirstChildNode().getElementType() == CPPElementTypes.ELSE) {
                return new ChildAttributes(Indent.getNormalIndent(), null);
            }
        }

        return new ChildAttributes(Indent.getNoneIndent(), null);
    }

    private boolean isContinuationIndent(IElementType elementType)
    {
        return elementType == CPPElementTypes.TEMPLATE_PARAMETER_LIST
                || elementType == CPPElementTypes.TEMPLATE_ARGUMENT_LIST
                || elementType == CPPElementTypes.PARAMETER_LIST
                || elementType == CPPElementTypes.ARGUMENT_LIST;
    }

    private boolean isNormalIndent(IElementType elementType)
    {
        // Blocks whose new children start one level deeper. EXPR_BASED_STATEMENTS covers the
        // bodies of if, switch, while and for.
        return elementType == CPPElementTypes.COMPOUND_STATEMENT
                || elementType == CPPElementTypes.STRUCT_BODY
                || elementType == CPPElementTypes.NAMESPACE_DEFINITION
                || elementType == CPPElementTypes.ENUM_SPECIFIER
                || elementType == CPPElementTypes.BRACED_INIT_LIST
                || EXPR_BASED_STATEMENTS.contains(elementType);
    }

    /**
     * Finds the struct body for the element: either the element is a struct body, or it is a
     * struct declaration, function definition or template declaration directly inside one. The
     * nearest enclosing CPPStructSpecifier then decides. Any other element, a missing specifier or
     * a type string other than "class" or "struct" yields false.
     */
    private boolean isClassOrStruct(PsiElement element, String type) {
        CPPStructBody cppStructBody = null;
        if (element instanceof CPPStructBody) {
            cppStructBody = (CPPStructBody) element;
        } else if (element.getParent() instanceof CPPStructBody
                && (element instanceof CPPStructDeclaration ||
                element instanceof CPPFunctionDefinition ||
                element instanceof CPPTemplateDeclaration)) {
            cppStructBody = (CPPStructBody) element.getParent();
        } else {
            return false;
        }

        CPPStructSpecifier structSpecifier =
                PsiTreeUtil.getParentOfType(cppStructBody, CPPStructSpecifier.class);
        if (structSpecifier == null) {
            return false;
        }
        if ("class".equals(type)) {
            return structSpecifier.isClass();
        } else if ("struct".equals(type)) {
            return structSpecifier.isStruct();
        } else {
            return false;
        }
    }

    /**
     * Scans only the direct sub-blocks of the given block, building them if needed, and one access
     * specifier is enough to return true. A block with no sub-blocks returns false.
     */
    private boolean hasAccessSpecifier(Block block) {
        final List<Block> children = block.getSubBlocks();

        for (Block child : children) {
            if (child instanceof AbstractBlock) {
                AbstractBlock abstractBlock = (AbstractBlock) child;
                if (abstractBlock.getNode().getPsi() instanceof CPPStructAccessSpecifier) {
                    return true;
                }
            }
        }

        return false;
    }

    @Nullable
    public Wrap getWrap() {
        // The checks run in order: parameters, call arguments, right-hand operands, initializer
        // list elements other than commas, then base specifiers. Any other node has no wrap.
        if (myNode.getElementType() == CPPElementTypes.PARAMETER_DECLARATION) {
            // Siblings in one list share a single Wrap kept by the parent block. The true flag lets
            // the first element wrap as well.
            return getSharedChildWrap(mySettings.METHOD_PARAMETERS_WRAP);
        } else if (isCallParameters()) {
            return getSharedChildWrap(mySettings.CALL_PARAMETERS_WRAP);
        } else if (isBinaryOperation()) {
            // Unlike parameters and arguments, operands do not share one Wrap. Each call creates a
            // new one.
            return Wrap.createWrap(mySettings.BINARY_OPERATION_WRAP, true);
        } else if (myNode.getTreeParent() != null && myNode.getTreeParent().getElementType() == CPPElementTypes.INITIALIZER_LIST
                && myNode.getElementType() != CPPElementTypes.COMMA) {
            return Wrap.createWrap(mySettings.ARRAY_INITIALIZER_WRAP, true);
        } else if (myNode.getPsi() instanceof CPPBaseSpecifier) {
            return Wrap.createWrap(mySettings.EXTENDS_LIST_WRAP, true);
        }
        return null;
    }

    /**
     * Without a CPPBlock parent, the wrap cannot be shared and a new one is returned. Otherwise
     * the first sibling to ask creates the parent's wrap with its own wrap type, and every later
     * sibling reuses that object whatever type it passes. For example, in "f(a, b, c)" all three
     * arguments get the same Wrap, so a chop-down setting wraps every argument once one wraps.
     */
    private Wrap getSharedChildWrap(int wrapType) {
        if (!(myParent instanceof CPPBlock)) {
            return Wrap.createWrap(wrapType, true);
        }
        CPPBlock parentBlock = (CPPBlock) myParent;
        if (parentBlock.myChildrenWrap == null) {
            parentBlock.myChildrenWrap = Wrap.createWrap(wrapType, true);
        }
        return parentBlock.myChildrenWrap;
    }

    private boolean isBinaryOperation() {
        // Requires a binary-expression parent, a previous tree sibling and at least one child
        // node, so the first operand, which has no previous sibling, and the operator leaf are
        // both excluded. For example, in "a + b" only "b" qualifies. An argument list is excluded
        // even when it sits under such a parent.
        return myNode.getTreeParent() != null
                && isBinaryExpression(myNode.getTreeParent().getPsi())
                && myNode.getTreePrev() != null
                && myNode.getChildren(TokenSet.ANY).length != 0
                && myNode.getElementType() != CPPElementTypes.ARGUMENT_LIST;
    }

    private boolean isCallParameters() {
        // Any child of an argument list other than the parentheses and commas counts as an
        // argument.
        boolean isArgument = myNode.getTreeParent() != null
                && myNode.getTreeParent().getElementType() == CPPElementTypes.ARGUMENT_LIST;
        boolean isNParen = myNode.getElementType() != CPPElementTypes.LPAREN
                && myNode.getElementType() != CPPElementTypes.RPAREN;
        boolean isNComma = myNode.getElementType() != CPPElementTypes.COMMA;
        if (isArgument && isNParen && isNComma) {
            return true;
        }
        return false;
    }

    private boolean isBinaryExpression(PsiElement expr) {
        // Only CPPExpression instances are considered. New expressions and comma expressions are
        // also in the list below, so their composite children get the same operand alignment,
        // indent and wrap as arithmetic or logical operands.
        if (!(expr instanceof CPPExpression)) {
            return false;
        }
        return expr instanceof CPPMinusExpression
                || expr instanceof CPPBitOrExpression
                || expr instanceof CPPAddExpression
                || expr instanceof CPPLeftShiftExpression
                || expr instanceof CPPGreaterThanExpression
                || expr instanceof CPPLogicalOrExpression
                || expr instanceof CPPNewExpression
                || expr instanceof CPPMultiplyExpression
                || expr instanceof CPPEqualExpression
                || expr instanceof CPPLessThanExpression
                || expr instanceof CPPLogicalAndExpression
                || expr instanceof CPPLessThanOrEqualExpression
                || expr instanceof CPPRightShiftExpression
                || expr instanceof CPPNotEqualExpression
                || expr instanceof CPPCommaExpression
                || expr instanceof CPPDivideExpression
                || expr instanceof CPPBitXorExpression
                || expr instanceof CPPBitAndExpression
                || expr instanceof CPPModuloExpression
                || expr instanceof CPPGreaterThanOrEqualExpression;
    }

    @Override
    public boolean isLeaf() {
        // A composite node that has no child nodes also counts as a leaf and produces no
        // sub-blocks.
        return myNode.getFirstChildNode() == null;
    }

    @Override
    public BlockWithParent getParent() {
        return myParent;
    }

    @Override
    public void setParent(final BlockWithParent newParent) {
        myParent = newParent;
    }
}
