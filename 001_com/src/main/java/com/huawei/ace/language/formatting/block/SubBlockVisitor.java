/*
 * Turns the direct children of one AST node into IntelliJ formatter blocks, giving each child a
 * wrap, an alignment and an indent derived from the common and JavaScript code style settings.
 * visit walks the children in order and skips whitespace and empty ones. Call and member
 * expression children are flattened into their leaf pieces and handed to ChainCallsBlockBuilder;
 * every other child becomes a JavaScriptBlock. Wraps come from getChildWrap, then getWrap,
 * legacyWrap and the always/normal/none predicates; indents come from the ordered checks in
 * getIndent; alignments come from alignmentProjection. Blocks accumulate in a single list that
 * getBlocks exposes.
 */
package com.huawei.ace.language.formatting.block;

import com.huawei.ace.language.codestyle.JavaScriptCodeStyleSettings;
import com.huawei.ace.language.formatting.ChainCallsBlockBuilder;
import com.huawei.ace.language.formatting.FormatUtil;
import com.huawei.ace.language.psi.JavaScriptArrayLiteral;
import com.huawei.ace.language.psi.JavaScriptAssignExpression;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptComponentFunctionBlock;
import com.huawei.ace.language.psi.JavaScriptComponentStatement;
import com.huawei.ace.language.psi.JavaScriptDefaultClause;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptObjectLiteral;
import com.huawei.ace.language.psi.JavaScriptPropertyDefinition;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.impl.JavaScriptTokenTypes;
import com.huawei.ace.language.psi.lang.JsParserDefinition;
import com.huawei.ace.language.psi.query.JavaScriptFunction;
import com.huawei.ace.language.psi.query.JavaScriptStatement;
import com.huawei.ace.psi.JavaScriptFile;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.WrapType;
import com.intellij.lang.ASTNode;
import com.intellij.lang.parser.GeneratedParserUtilBase;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.TokenType;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.formatter.FormatterUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Its only mutable state is the block list that visit appends to. The four settings references are
 * fixed at construction and shared by all the predicates below.
 */
public class SubBlockVisitor extends JavaScriptVisitor {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(SubBlockVisitor.class));

    /**
     * Size limit for the chain and object rules. A component's call chain list, an object
     * literal's property list, or the number of calls above a member expression, when at most 4,
     * keeps the shared default wrap. Above 4, getWrap chooses ALWAYS or NONE from the matching
     * setting.
     */
    private static final int MAX_CALL_CHAIN_COUNT = 4;
    /**
     * Declaration node types that isStatementListItem counts as statement-list items, alongside
     * real statements, when they sit directly in a block or a default clause.
     */
    private static final TokenSet DECLARATION_SET = TokenSet.create(JavaScriptTypes.AMBIENT_DECLARATION,
            JavaScriptTypes.MODULE_DECLARATION, JavaScriptTypes.NAMESPACE_DECLARATION,
            JavaScriptTypes.FUNCTION_DECLARATION, JavaScriptTypes.ASYNC_FUNCTION_DECLARATION,
            JavaScriptTypes.FUNCTION_X_DECLARATION, JavaScriptTypes.ASYNC_GENERATOR_DECLARATION,
            JavaScriptTypes.CLASS_DECLARATION, JavaScriptTypes.INTERFACE_DECLARATION,
            JavaScriptTypes.TYPE_ALIAS_DECLARATION, JavaScriptTypes.IMPORT_ALIAS_DECLARATION,
            JavaScriptTypes.ENUM_DECLARATION, JavaScriptTypes.ETS_CLASS_DECLARATION);
    /**
     * Open and close parenthesis tokens. isParenthesis uses them so that the parentheses of if,
     * for and similar constructs are kept out of the normal-indent rules.
     */
    private static final TokenSet PARENTHESIS = TokenSet.create(JavaScriptTypes.OPEN_PARENTHESIS,
            JavaScriptTypes.CLOSE_PARENTHESIS);
    /**
     * Constructs whose condition expression child gets a normal indent in
     * isIfWithWhileConditionNormalIndent.
     */
    private static final TokenSet IF_WITH_WHILE_STATEMENTS = TokenSet.create(
            JavaScriptTypes.IF_PART, JavaScriptTypes.WITH_STATEMENT, JavaScriptTypes.WHILE_STATEMENT,
            JavaScriptTypes.DO_WHILE_STATEMENT);
    /**
     * Maps each brace-optional statement type to its leading keyword tokens. A non-block statement
     * child of that type that is not one of these keywords is treated as a brace-less body and
     * indented.
     */
    private static final Map<IElementType, TokenSet> OMIT_BRACES_TYPE_KEYWORDS = new HashMap<>();

    static {
        OMIT_BRACES_TYPE_KEYWORDS.put(JavaScriptTypes.IF_PART, TokenSet.create(JavaScriptTypes.IF));
        OMIT_BRACES_TYPE_KEYWORDS.put(JavaScriptTypes.ELSE_PART, TokenSet.create(JavaScriptTypes.ELSE));
        // A for statement can start with both "for" and "await" (for await ...), so both keywords
        // are excluded from the body check.
        OMIT_BRACES_TYPE_KEYWORDS.put(JavaScriptTypes.FOR_STATEMENT, TokenSet.create(
                JavaScriptTypes.FOR, JavaScriptTypes.AWAIT));
        OMIT_BRACES_TYPE_KEYWORDS.put(JavaScriptTypes.WHILE_STATEMENT, TokenSet.create(JavaScriptTypes.WHILE));
        OMIT_BRACES_TYPE_KEYWORDS.put(JavaScriptTypes.WITH_STATEMENT, TokenSet.create(JavaScriptTypes.WITH));
    }

    /**
     * Array literal brackets. isArrayNeedAlignment excludes them so that only the contents can get
     * their own alignment.
     */
    private static final TokenSet BRACKETS = TokenSet.create(JavaScriptTypes.OPENING_BRACKET,
            JavaScriptTypes.CLOSING_BRACKET);

    /**
     * Common settings: wrap modes, sign placement, alignment flags and brace styles.
     */
    protected final CommonCodeStyleSettings mySettings;
    /**
     * JavaScript-specific settings: object, call-chain, declaration and import/export wrapping,
     * plus the class, function expression and general brace styles.
     */
    protected final JavaScriptCodeStyleSettings customSettings;
    /**
     * Passed unchanged to every JavaScriptBlock and ChainCallsBlockBuilder, so child blocks format
     * with the same settings.
     */
    protected final CodeStyleSettings codeStyleSettings;
    /**
     * Element type of the file root. Children of the root share one alignment and get an absolute
     * none indent.
     */
    protected final IFileElementType fileType;
    /**
     * Filled by visit and returned as the same instance by getBlocks. It is cleared only when a
     * DUMMY_BLOCK child is met.
     */
    private final List<Block> myBlocks = new ArrayList<>();
    /**
     * Operator tokens treated as the middle of a binary expression for BINARY_OPERATION_WRAP.
     * Arithmetic, shift, comparison, equality, bitwise and logical operators are included;
     * assignment operators are not.
     */
    private final TokenSet binaryOperationSet = TokenSet.create(
            JavaScriptTypes.PLUS, JavaScriptTypes.MINUS, JavaScriptTypes.EQ_EQ, JavaScriptTypes.LESS,
            JavaScriptTypes.GREATER, JavaScriptTypes.LESS_EQ, JavaScriptTypes.GREATER_EQ, JavaScriptTypes.LESS_LESS,
            JavaScriptTypes.GREATER_GREATER, JavaScriptTypes.GREATER_GREATER_GREATER, JavaScriptTypes.STAR,
            JavaScriptTypes.SLASH, JavaScriptTypes.PERCENT, JavaScriptTypes.PIPE_PIPE, JavaScriptTypes.AMP_AMP,
            JavaScriptTypes.EQ_EQ_EQ, JavaScriptTypes.BANG_EQ_EQ, JavaScriptTypes.BANG_EQ, JavaScriptTypes.PIPE,
            JavaScriptTypes.HAT, JavaScriptTypes.AMP);

    /**
     * Only stores the references. Of the four arguments, only settings carries a not-null
     * annotation.
     */
    public SubBlockVisitor(@NotNull CommonCodeStyleSettings settings, JavaScriptCodeStyleSettings jsSettings,
                           CodeStyleSettings styleSettings, IFileElementType fileElementType) {
        mySettings = settings;
        customSettings = jsSettings;
        codeStyleSettings = styleSettings;
        fileType = fileElementType;
    }

    /**
     * Returns the live list rather than a copy, so blocks added by later visit calls appear in it
     * too.
     */
    public List<Block> getBlocks() {
        return myBlocks;
    }

    /**
     * Makes one pass over the node's direct children in tree order and appends one block per
     * significant child. A non-null childWrap replaces the node type's default wrap for every
     * child.
     */
    public void visit(@NotNull ASTNode node, Wrap childWrap) {
        // Created once per visit so that every child given this alignment by alignmentProjection
        // shares the same Alignment object and lines up with its siblings.
        Alignment alignment = getDefaultAlignment(node);
        ASTNode child = node.getFirstChildNode();
        // One Wrap object for the whole pass. Every child that receives defaultWrap from
        // getChildWrap shares it, instead of each getting a separate wrap.
        final Wrap defaultWrap = childWrap == null ? getDefaultWrap(node) : childWrap;
        while (child != null) {
            // A DUMMY_BLOCK child comes from the parser's error recovery. Clearing the list drops
            // every block collected so far, including blocks from earlier visits, and the loop
            // stops, so the node yields no child blocks.
            if (child.getElementType() == GeneratedParserUtilBase.DUMMY_BLOCK) {
                myBlocks.clear();
                break;
            }
            // Whitespace and zero-length children get no block, so no block has an empty text
            // range.
            if (child.getElementType() != TokenType.WHITE_SPACE && child.getTextRange().getLength() > 0) {
                final Wrap wrap = getChildWrap(node, child, defaultWrap);
                // Computed before the type test, so call and member children use the same
                // alignment rule as the others.
                final Alignment childAlignment = alignmentProjection(alignment, node, child);
                // Used only for ordinary children. The call/member branch takes its indent from
                // getCallExpressionOrMemberExpressionIndent instead.
                final Indent childIndent = getIndent(node, child);
                // Call and member expressions are not formatted node by node. The whole chain is
                // flattened and built as a single chain block.
                if (child.getElementType() == JavaScriptTypes.CALL_EXPRESSION
                        || child.getElementType() == JavaScriptTypes.MEMBER_EXPRESSION) {
                    myBlocks.add(createMethodCallExpressionBlock(
                            child, wrap, childAlignment, getCallExpressionOrMemberExpressionIndent(node)));
                } else {
                    myBlocks.add(new JavaScriptBlock(child, childAlignment, childIndent, wrap, codeStyleSettings));
                }
            }
            child = child.getTreeNext();
        }
    }

    /**
     * Normal indent only when the chain is a direct child of an argument list, as in f(a.b().c()).
     * Elsewhere null is passed to the builder.
     */
    private Indent getCallExpressionOrMemberExpressionIndent(@NotNull final ASTNode node) {
        return node.getElementType() == JavaScriptTypes.ARGUMENT_LIST ? Indent.getNormalIndent() : null;
    }

    /**
     * Flattens the chain under node into leaf pieces in source order and lets
     * ChainCallsBlockBuilder group them. The wrap, alignment and indent apply to the built chain
     * block.
     */
    private Block createMethodCallExpressionBlock(@NotNull final ASTNode node, final Wrap blockWrap,
                                                  final Alignment alignment, final Indent indent) {
        final ArrayList<ASTNode> nodes = new ArrayList<>();
        collectNodes(nodes, node, 0);
        return new ChainCallsBlockBuilder(mySettings, customSettings, codeStyleSettings,
                blockWrap, alignment, indent).build(nodes);
    }

    /**
     * Depth-first walk that descends into every nested call or member expression and adds every
     * other non-whitespace child directly. Because recursion happens in place inside the child
     * loop, the list follows document order: for a.b().c the pieces of a.b() come before ".c".
     */
    private static void collectNodes(@NotNull List<? super ASTNode> nodes, @NotNull ASTNode node, int level) {
        // Caps recursion at 1000 nested call/member levels to avoid a stack overflow. The subtree
        // reached at that depth contributes nothing to the list; only a warning is logged.
        if (level > 1000) {
            LOG.warn(String.format(Locale.ROOT, "collect nodes recursively deep > %s", 1000));
            return;
        }
        for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
            // Whitespace-only children are dropped here, so the builder sees only significant
            // pieces.
            if (FormatterUtil.containsWhiteSpacesOnly(child)) {
                continue;
            }
            final IElementType type = child.getElementType();
            // Only these two types are flattened. Argument lists, identifiers and dots are added
            // as they are.
            if (type == JavaScriptTypes.CALL_EXPRESSION || type == JavaScriptTypes.MEMBER_EXPRESSION) {
                collectNodes(nodes, child, level + 1);
            } else {
                nodes.add(child);
            }
        }
    }

    /**
     * Object literals wrap their children by WRAPPING_OBJECTS. Component statements, member
     * expressions and component function blocks use METHOD_CALL_CHAIN_WRAP. Every other type gets
     * null, meaning no shared wrap. The true argument also allows a wrap before the first element.
     */
    private Wrap getDefaultWrap(ASTNode node) {
        final IElementType nodeElementType = node.getElementType();
        if (nodeElementType == JavaScriptTypes.OBJECT_LITERAL) {
            return Wrap.createWrap(customSettings.WRAPPING_OBJECTS, true);
        } else if (nodeElementType == JavaScriptTypes.COMPONENT_STATEMENT) {
            return Wrap.createWrap(mySettings.METHOD_CALL_CHAIN_WRAP, true);
        } else if (nodeElementType == JavaScriptTypes.MEMBER_EXPRESSION) {
            return Wrap.createWrap(mySettings.METHOD_CALL_CHAIN_WRAP, true);
        } else if (nodeElementType == JavaScriptTypes.COMPONENT_FUNCTION_BLOCK) {
            return Wrap.createWrap(mySettings.METHOD_CALL_CHAIN_WRAP, true);
        }
        return null;
    }

    /**
     * Decides between the shared default wrap and a per-child wrap from getWrap. For a CALL_CHAIN
     * node, defaultWrap is whatever the caller passed, since getDefaultWrap has no case for that
     * type.
     */
    private Wrap getChildWrap(ASTNode node, ASTNode child, Wrap defaultWrap) {
        final IElementType nodeElementType = node.getElementType();
        final IElementType childElementType = child.getElementType();
        // A call chain inside a component statement, or one that follows another call chain inside
        // a component function block, always gets the shared wrap.
        if ((nodeElementType == JavaScriptTypes.COMPONENT_STATEMENT
                || (nodeElementType == JavaScriptTypes.COMPONENT_FUNCTION_BLOCK
                && getPrevNode(child) != null && getPrevNode(child).getElementType() == JavaScriptTypes.CALL_CHAIN))
                && childElementType == JavaScriptTypes.CALL_CHAIN) {
            return defaultWrap;
        } else if (!shouldComponentCallChainWrap(node, child, false, false)
                && !shouldObjectsWrap(node, child, false, false)
                && !shouldExtendCallChainWrap(node, child, false, false)) {
            // A member expression break point with at most 4 calls above it shares the default
            // wrap.
            if (isCallChainWrapOrIndent(node, child, true)) {
                return defaultWrap;
            } else if ((nodeElementType == JavaScriptTypes.MEMBER_EXPRESSION
                    && child.getElementType() == JavaScriptTypes.CALL_EXPRESSION)
                    || (nodeElementType == JavaScriptTypes.CALL_EXPRESSION
                    && child.getElementType() == JavaScriptTypes.MEMBER_EXPRESSION)) {
                return defaultWrap;
            } else {
                // No shared-wrap rule applied, so this child gets its own wrap built from the
                // settings.
                return getWrap(node, child);
            }
        }
        return defaultWrap;
    }

    /**
     * Visitor entry point for a PSI element. Passing null lets getDefaultWrap choose the wrap from
     * the node type.
     */
    @Override
    public void visitElement(PsiElement element) {
        visit(element.getNode(), null);
    }

    /**
     * Node types listed here get one shared alignment per visit. alignmentProjection then decides
     * which children actually use it; the rest get null or their own alignment.
     */
    @Nullable
    private Alignment getDefaultAlignment(ASTNode node) {
        final IElementType type = node.getElementType();
        if (type == JavaScriptTypes.FOR_STATEMENT || type == JavaScriptTypes.PARAMETER_LIST
                || isBinaryExpression(node) || type == JavaScriptTypes.ASSIGN_EXPRESSION
                || type == JavaScriptTypes.CONDITIONAL_EXPRESSION || type == JavaScriptTypes.CONDITIONAL_TYPE
                || type == JavaScriptTypes.INTERSECTION_TYPE || type == JavaScriptTypes.UNION_TYPE) {
            return Alignment.createAlignment();
        } else if (type == fileType) {
            return Alignment.createAlignment();
        }
        return null;
    }

    /**
     * Counts significant children and stops as soon as there are more than 3. A
     * JavaScriptExpression with exactly 3, such as a + b (left, operator, right), counts as
     * binary. The middle child's type is not checked.
     */
    private static boolean isBinaryExpression(ASTNode node) {
        if (!(node.getPsi() instanceof JavaScriptExpression)) {
            return false;
        }
        ASTNode binaryChild = node.getFirstChildNode();
        int size = 0;
        while (binaryChild != null) {
            if (binaryChild.getElementType() != TokenType.WHITE_SPACE && binaryChild.getTextRange().getLength() > 0) {
                size++;
            }
            if (size > 3) { // 判断是否为二元表达式
                return false;
            }
            binaryChild = binaryChild.getTreeNext();
        }
        // Two children (for example a prefix form) or four or more give false.
        return size == 3;
    }

    /**
     * Order of precedence: the extends keyword follows EXTENDS_KEYWORD_WRAP. Otherwise the first
     * matching legacy rule wins, even when an always rule would also match. After that come
     * always, normal and none in that order. null means this child has no wrap.
     */
    @Nullable
    protected Wrap getWrap(ASTNode node, ASTNode child) {
        WrapType wrapType;
        // Matches the extends token under any parent.
        if (child.getElementType() == JavaScriptTypes.EXTENDS) {
            wrapType = WrapType.byLegacyRepresentation(mySettings.EXTENDS_KEYWORD_WRAP);
        } else {
            // A non-null result means a legacy setting governs this child, so it returns
            // immediately.
            wrapType = legacyWrap(node, child);
            if (wrapType != null) {
                return createWrap(wrapType);
            }

            // ALWAYS is tried before NONE. For the long chain and object rules, at most one of the
            // two can be true for a given setting, because isEqNoneWrap flips with the
            // isAlwaysWrap flag.
            if (shouldAlwaysWrap(node, child)) {
                wrapType = WrapType.ALWAYS;
            } else if (shouldNormalWrap(node, child)) {
                wrapType = WrapType.NORMAL;
            } else if (shouldNoneWrap(node, child)) {
                wrapType = WrapType.NONE;
            } else {
                wrapType = null;
            }
        }
        return createWrap(wrapType);
    }

    /**
     * Each predicate answers "is this child a wrap point for this construct?". The first true one
     * maps its legacy integer setting to a WrapType, so the rule order matters when more than one
     * could match.
     */
    private WrapType legacyWrap(ASTNode node, ASTNode child) {
        if (shouldAssignmentWrap(node, child)) {
            return WrapType.byLegacyRepresentation(mySettings.ASSIGNMENT_WRAP);
        } else if (isShouldExpressionWrap(node, child) && shouldExpressionWrap(node, child)) {
            return WrapType.byLegacyRepresentation(mySettings.BINARY_OPERATION_WRAP);
        } else if (shouldTernaryWrap(node, child)) {
            return WrapType.byLegacyRepresentation(mySettings.TERNARY_OPERATION_WRAP);
        } else if (isParameterWrap(node, child)) {
            return WrapType.byLegacyRepresentation(mySettings.METHOD_PARAMETERS_WRAP);
        } else if (isForStatementWrap(node, child)) {
            return WrapType.byLegacyRepresentation(mySettings.FOR_STATEMENT_WRAP);
        } else if (shouldCallExpressionWrap(node, child) || shouldArgumentListWrap(node, child)) {
            return WrapType.byLegacyRepresentation(mySettings.CALL_PARAMETERS_WRAP);
        } else if (isArrayLiteralWrap(node, child) || isArrayLiteralElementWrap(node, child)) {
            return WrapType.byLegacyRepresentation(mySettings.ARRAY_INITIALIZER_WRAP);
        } else if (isVariableDeclarationWrap(node, child)) {
            return WrapType.byLegacyRepresentation(customSettings.WRAPPING_VARIABLE_DECLARATIONS);
        } else if (isEs6ImportExportWrapOrIndent(node, child)) {
            return WrapType.byLegacyRepresentation(customSettings.WRAPPING_ES6_IMPORT_EXPORT);
        }
        return null;
    }

    /**
     * Rule for a call chain that directly follows another call chain inside a component function
     * block. The break point is the dot or the name, depending on WRAPPING_CALL_CHAIN_DOT. It is
     * true when the block has at most 4 call chains, or, in the over-4 pass, when the flags match
     * the setting.
     */
    private boolean shouldExtendCallChainWrap(ASTNode node, ASTNode child, boolean isProcessGt4, boolean isAlwaysWrap) {
        if (node.getElementType() != JavaScriptTypes.CALL_CHAIN) {
            return false;
        }
        // isEqNoneWrap is true when the requested mode matches the setting. With isAlwaysWrap
        // true, it holds when METHOD_CALL_CHAIN_WRAP is not NONE. With isAlwaysWrap false, it
        // holds when the setting is NONE: (NONE != NONE) is false, and false == false is true.
        final boolean isEqNoneWrap = isAlwaysWrap
                == (WrapType.NONE.getLegacyRepresentation() != mySettings.METHOD_CALL_CHAIN_WRAP);
        // Searched from the node's own PSI outward; the chain count comes from the nearest
        // enclosing function block.
        JavaScriptComponentFunctionBlock functionBlock = PsiTreeUtil.getNonStrictParentOfType(node.getPsi(),
                JavaScriptComponentFunctionBlock.class);
        // getPrevNode skips whitespace, so a line break between the two chains does not affect the
        // test.
        ASTNode prevNode = getPrevNode(node);
        return (prevNode != null && prevNode.getElementType() == JavaScriptTypes.CALL_CHAIN
                && functionBlock != null && shouldCallChainChildElementWrap(child.getElementType())
                && (functionBlock.getCallChainList().size() <= MAX_CALL_CHAIN_COUNT || (isProcessGt4 && isEqNoneWrap)));
    }

    /**
     * Same size and flag logic as shouldExtendCallChainWrap, but the count comes from the nearest
     * enclosing component statement, and there is no requirement for a preceding chain.
     */
    private boolean shouldComponentCallChainWrap(ASTNode node, ASTNode child, boolean isProcessGt4,
                                                 boolean isAlwaysWrap) {
        if (node.getElementType() != JavaScriptTypes.CALL_CHAIN) {
            return false;
        }
        // True when the requested mode (ALWAYS for true, NONE for false) agrees with
        // METHOD_CALL_CHAIN_WRAP being other than or equal to NONE.
        final boolean isEqNoneWrap = isAlwaysWrap
                == (WrapType.NONE.getLegacyRepresentation() != mySettings.METHOD_CALL_CHAIN_WRAP);
        JavaScriptComponentStatement componentStatement = PsiTreeUtil.getNonStrictParentOfType(node.getPsi(),
                JavaScriptComponentStatement.class);
        return (componentStatement != null && shouldCallChainChildElementWrap(child.getElementType())
                && (componentStatement.getCallChainList().size() <= MAX_CALL_CHAIN_COUNT
                || (isProcessGt4 && isEqNoneWrap)));
    }

    /**
     * Chooses the break point in a chain. With dot-first wrapping the dot moves to the new line;
     * otherwise the line breaks after the dot, before the identifier name.
     */
    private boolean shouldCallChainChildElementWrap(IElementType childElementType)  {
        return (childElementType == JavaScriptTypes.DOT && customSettings.WRAPPING_CALL_CHAIN_DOT)
                || (childElementType == JavaScriptTypes.IDENTIFIER_NAME && !customSettings.WRAPPING_CALL_CHAIN_DOT);
    }

    /**
     * Object literal rule. Each property definition and the closing brace are break points.
     * Example: {a: 1, b: 2} has 2 properties, which is at most 4, so it keeps the shared
     * WRAPPING_OBJECTS wrap. A literal with 6 properties gets ALWAYS when WRAPPING_OBJECTS is not
     * NONE, and NONE otherwise.
     */
    private boolean shouldObjectsWrap(ASTNode node, ASTNode child, boolean isProcessGt4, boolean isAlwaysWrap) {
        if (node.getElementType() != JavaScriptTypes.OBJECT_LITERAL) {
            return false;
        }
        // Same mode-versus-setting test as the call chain rules, but against WRAPPING_OBJECTS.
        final boolean isEqNoneWrap = isAlwaysWrap
                == (WrapType.NONE.getLegacyRepresentation() != customSettings.WRAPPING_OBJECTS);
        JavaScriptObjectLiteral objectLiteral = ObjectUtils.tryCast(node.getPsi(),
                JavaScriptObjectLiteral.class);
        if (objectLiteral == null) {
            return false;
        }
        List<JavaScriptPropertyDefinition> propertyDefinitionList = objectLiteral.getPropertyDefinitionList();
        // The count is of property definitions only, so commas and comments do not affect the
        // limit of 4.
        return (shouldObjectsChildElementWrap(child)
                && (propertyDefinitionList.size() <= MAX_CALL_CHAIN_COUNT || (isProcessGt4 && isEqNoneWrap)));
    }

    private boolean shouldObjectsChildElementWrap(ASTNode child) {
        return (child.getElementType() == JavaScriptTypes.PROPERTY_DEFINITION
                || child.getElementType() == JavaScriptTypes.CLOSING_BRACE);
    }

    /**
     * Gate for BINARY_OPERATION_WRAP. With signs on the next line, the child must be an operator
     * token. Otherwise the child must be the node's last child, which is the right operand.
     * Optional keeps a null node or child from throwing.
     */
    private boolean isShouldExpressionWrap(ASTNode node, ASTNode child) {
        return (mySettings.BINARY_OPERATION_SIGN_ON_NEXT_LINE
                && Optional.ofNullable(child).map(ASTNode::getElementType).filter(binaryOperationSet::contains)
                .isPresent())
                || (!mySettings.BINARY_OPERATION_SIGN_ON_NEXT_LINE && Optional.ofNullable(node)
                .map(ASTNode::getLastChildNode).filter(node1 -> node1 == child).isPresent());
    }

    /**
     * Confirms that the node is a three-part expression and finds the exact break point: before
     * the operator when signs go on the next line, or before the right operand otherwise.
     */
    private boolean shouldExpressionWrap(ASTNode node, ASTNode child) {
        if (!(node.getPsi() instanceof JavaScriptExpression)) {
            return false;
        }
        ASTNode binaryChild = node.getFirstChildNode();
        ASTNode last = binaryChild;
        int size = 0;
        while (binaryChild != null) {
            if (binaryChild.getElementType() != TokenType.WHITE_SPACE && binaryChild.getTextRange().getLength() > 0) {
                size++;
                last = binaryChild;
            }
            binaryChild = binaryChild.getTreeNext();
        }
        // 判断不是二元表达式
        if (size != 3) {
            return false;
        }
        // Sign-on-next-line mode: the operator itself starts the new line, as in a\n+ b.
        if (binaryOperationSet.contains(child.getElementType()) && mySettings.BINARY_OPERATION_SIGN_ON_NEXT_LINE) {
            return true;
        }
        // Sign-at-end mode needs the operator just before the child.
        final ASTNode prevNode = getPrevNode(child);
        if (prevNode == null) {
            return false;
        }
        // Example: a + b with signs at the line end. Here last is b and the previous node is +, so
        // b is the wrap point and the line breaks after "+".
        return child == last && !mySettings.BINARY_OPERATION_SIGN_ON_NEXT_LINE
                && binaryOperationSet.contains(prevNode.getElementType());
    }

    /**
     * In named imports and export clauses, each binding or specifier and the closing brace are
     * wrap points. isNormalIndent reuses this test, without the closing brace, for indentation.
     */
    private boolean isEs6ImportExportWrapOrIndent(ASTNode node, ASTNode child) {
        final IElementType nodeElementType = node.getElementType();
        final IElementType childElementType = child.getElementType();
        if (nodeElementType == JavaScriptTypes.NAMED_IMPORTS) {
            return childElementType == JavaScriptTypes.IMPORTED_BINDING
                    || childElementType == JavaScriptTypes.CLOSING_BRACE;
        } else if (nodeElementType == JavaScriptTypes.EXPORT_CLAUSE) {
            return childElementType == JavaScriptTypes.EXPORT_SPECIFIER
                    || childElementType == JavaScriptTypes.CLOSING_BRACE;
        }
        return false;
    }

    /**
     * Member expression break point where the chain depth above it is at most 4. Passing isWrap
     * false removes the depth limit; visit's path passes true.
     */
    private boolean isCallChainWrapOrIndent(ASTNode node, ASTNode child, boolean isWrap) {
        return (node.getElementType() == JavaScriptTypes.MEMBER_EXPRESSION
                && ((getTopCallChainCount(node) <= MAX_CALL_CHAIN_COUNT) || !isWrap)
                && shouldCallChainWrapOrIndent(child));
    }

    /**
     * Counterpart for deeper chains: with more than 4 calls above the member expression and
     * METHOD_CALL_CHAIN_WRAP not NONE, each break point is forced to ALWAYS.
     */
    private boolean shouldCallChainAlwaysWrap(ASTNode node, ASTNode child) {
        return (node.getElementType() == JavaScriptTypes.MEMBER_EXPRESSION
                && (getTopCallChainCount(node) > MAX_CALL_CHAIN_COUNT)
                && (WrapType.NONE.getLegacyRepresentation() != mySettings.METHOD_CALL_CHAIN_WRAP)
                && shouldCallChainWrapOrIndent(child));
    }

    /**
     * A break point must follow a call, as in a().b.
     */
    private boolean shouldCallChainWrapOrIndent(ASTNode child) {
        // Dot-first mode: the dot whose preceding significant sibling is a call expression.
        if (child.getElementType() == JavaScriptTypes.DOT && customSettings.WRAPPING_CALL_CHAIN_DOT) {
            final ASTNode prevNode = getPrevNode(child);
            if (prevNode != null && prevNode.getPsi() instanceof JavaScriptCallExpression) {
                return true;
            }
        }
        // Dot-last mode: the name whose sibling two places back (skipping the dot) is a call
        // expression.
        if (child.getElementType() == JavaScriptTypes.IDENTIFIER_NAME && !customSettings.WRAPPING_CALL_CHAIN_DOT) {
            final ASTNode prevNode = getPrevNode(child);
            if (prevNode == null) {
                return false;
            }
            final ASTNode prevNodeSecond = getPrevNode(prevNode);
            return prevNodeSecond != null && prevNodeSecond.getPsi() instanceof JavaScriptCallExpression;
        }
        return false;
    }

    /**
     * Walks upward. While the current element's parent is a call expression, it adds one and jumps
     * to that call's parent. It counts calls above the node, not the chain's total length.
     * Example: member M under call C1, under member M2, under call C2, whose parent is not a call,
     * gives 2.
     */
    private int getTopCallChainCount(@NotNull final ASTNode node) {
        PsiElement element = node.getPsi();
        int count = 0;
        while (element != null && element.getParent() instanceof JavaScriptCallExpression) {
            count++;
            // Skips the call and lands on its parent, so the next test asks whether that enclosing
            // element is itself the target of another call.
            element = element.getParent().getParent();
        }
        return count;
    }

    /**
     * In let a = 1, b = 2, the declarator b follows a comma and becomes a VARIABLE_DECLARATIONS
     * wrap point.
     */
    private boolean isVariableDeclarationWrap(ASTNode node, ASTNode child) {
        if (node.getElementType() != JavaScriptTypes.VARIABLE_DECLARATION_LIST) {
            return false;
        }
        final ASTNode prevNode = getPrevNode(child);
        return prevNode != null && prevNode.getElementType() == JavaScriptTypes.COMMA;
    }

    /**
     * The closing bracket follows the RBRACE-on-next-line flag, and the first element after "["
     * follows the LBRACE flag. A true value means ARRAY_INITIALIZER_WRAP applies to that child.
     */
    private boolean isArrayLiteralWrap(ASTNode node, ASTNode child) {
        if (node.getElementType() != JavaScriptTypes.ARRAY_LITERAL) {
            return false;
        }
        // Checked before the previous-node test, so "]" is decided by its own flag alone.
        if (child.getElementType() == JavaScriptTypes.CLOSING_BRACKET) {
            return mySettings.ARRAY_INITIALIZER_RBRACE_ON_NEXT_LINE;
        }
        final ASTNode prevNode = getPrevNode(child);
        if (prevNode != null && prevNode.getElementType() == JavaScriptTypes.OPENING_BRACKET) {
            return mySettings.ARRAY_INITIALIZER_LBRACE_ON_NEXT_LINE;
        }
        return false;
    }

    /**
     * In an element list, a non-elision child preceded by an elision is an array-wrap point.
     */
    private boolean isArrayLiteralElementWrap(ASTNode node, ASTNode child) {
        if (node.getElementType() != JavaScriptTypes.ELEMENT_LIST) {
            return false;
        }
        final ASTNode prevNode = getPrevNode(child);
        return (prevNode != null && prevNode.getElementType() == JavaScriptTypes.ELISION
                && child.getElementType() != JavaScriptTypes.ELISION);
    }

    /**
     * Inside a parameter list, each parameter after a comma is a wrap point. On a function node,
     * the parameter list after "(" and the ")" after the list follow the LPAREN and RPAREN flags.
     */
    private boolean isParameterWrap(ASTNode node, ASTNode child) {
        final IElementType nodeElementType = node.getElementType();
        final IElementType childElementType = child.getElementType();
        if (nodeElementType == JavaScriptTypes.PARAMETER_LIST) {
            return shouldParameterWrap(child);
        } else if (FormatUtil.isFunction(node)
                && (childElementType == JavaScriptTypes.PARAMETER_LIST
                || childElementType == JavaScriptTypes.CLOSE_PARENTHESIS)) {
            // Only reached for a function node whose child is the parameter list or a close
            // parenthesis.
            return shouldParameterListWrap(child);
        }
        return false;
    }

    /**
     * Covers both plain and async arrow functions, for the brace-style checks that only handle
     * function expressions by type.
     */
    private boolean isArrowFunctionType(IElementType nodeElementType) {
        return (nodeElementType == JavaScriptTypes.ARROW_FUNCTION
                || nodeElementType == JavaScriptTypes.ASYNC_ARROW_FUNCTION);
    }

    /**
     * A true result hands the child to METHOD_PARAMETERS_WRAP. The flags decide whether the list
     * starts, or the ")" ends, on its own line.
     */
    private boolean shouldParameterListWrap(ASTNode child) {
        if (child.getElementType() == JavaScriptTypes.PARAMETER_LIST) {
            ASTNode prevNode = getPrevNode(child);
            if (prevNode != null && prevNode.getElementType() == JavaScriptTypes.OPEN_PARENTHESIS) {
                return mySettings.METHOD_PARAMETERS_LPAREN_ON_NEXT_LINE;
            }
        }

        if (child.getElementType() == JavaScriptTypes.CLOSE_PARENTHESIS) {
            ASTNode prevNode = getPrevNode(child);
            if (prevNode != null && prevNode.getElementType() == JavaScriptTypes.PARAMETER_LIST) {
                return mySettings.METHOD_PARAMETERS_RPAREN_ON_NEXT_LINE;
            }
        }
        return false;
    }

    /**
     * The first parameter has no comma before it, so it never wraps here; that is left to the
     * LPAREN rule.
     */
    private boolean shouldParameterWrap(ASTNode child) {
        ASTNode prevNode = getPrevNode(child);
        if (prevNode == null) {
            return false;
        }
        return prevNode.getElementType() == JavaScriptTypes.COMMA;
    }

    /**
     * For a call, the argument list child follows CALL_PARAMETERS_LPAREN_ON_NEXT_LINE, and a ")"
     * right after the argument list follows the RPAREN flag.
     */
    private boolean shouldCallExpressionWrap(ASTNode node, ASTNode child) {
        if (node.getElementType() != JavaScriptTypes.CALL_EXPRESSION) {
            return false;
        }
        // Unlike the parameter rule, this does not check for a preceding "(".
        if (child.getElementType() == JavaScriptTypes.ARGUMENT_LIST) {
            return mySettings.CALL_PARAMETERS_LPAREN_ON_NEXT_LINE;
        }
        if (child.getElementType() == JavaScriptTypes.CLOSE_PARENTHESIS) {
            ASTNode prevNode = getPrevNode(child);
            if (prevNode != null && prevNode.getElementType() == JavaScriptTypes.ARGUMENT_LIST) {
                return mySettings.CALL_PARAMETERS_RPAREN_ON_NEXT_LINE;
            }
        }

        return false;
    }

    /**
     * Inside an argument list, each argument after a comma is a CALL_PARAMETERS_WRAP point.
     */
    private boolean shouldArgumentListWrap(ASTNode node, ASTNode child) {
        if (node.getElementType() != JavaScriptTypes.ARGUMENT_LIST) {
            return false;
        }
        ASTNode prevNode = getPrevNode(child);
        return prevNode != null && prevNode.getElementType() == JavaScriptTypes.COMMA;
    }

    /**
     * With PLACE_ASSIGNMENT_SIGN_ON_NEXT_LINE, the "=" token is the wrap point. Otherwise the
     * right-hand side is, identified as the second of exactly two expressions. Example: x = y
     * gives the list [x, y], so y wraps.
     */
    private boolean shouldAssignmentWrap(ASTNode node, ASTNode child) {
        if (node.getElementType() != JavaScriptTypes.ASSIGN_EXPRESSION) {
            return false;
        }
        JavaScriptAssignExpression psi = ObjectUtils.tryCast(node.getPsi(),
                JavaScriptAssignExpression.class);
        if (psi == null) {
            return false;
        }
        boolean shouldBeAssignFlag = false;
        List<JavaScriptExpression> list = psi.getExpressionList();
        // With any other number of expressions, there is no right-hand-side wrap point and only
        // the sign rule can match.
        if (list.size() == 2) {
            shouldBeAssignFlag = list.get(1).getNode() == child;
        }
        return ((child.getElementType() == JavaScriptTypes.ASSIGN
                && mySettings.PLACE_ASSIGNMENT_SIGN_ON_NEXT_LINE)
                || (shouldBeAssignFlag && !mySettings.PLACE_ASSIGNMENT_SIGN_ON_NEXT_LINE));
    }

    /**
     * With TERNARY_OPERATION_SIGNS_ON_NEXT_LINE, "?" and ":" are wrap points. Otherwise the
     * operands after them are. Example: in c ? a : b with the flag off, a and b wrap.
     */
    private boolean shouldTernaryWrap(ASTNode node, ASTNode child) {
        if (node.getElementType() != JavaScriptTypes.CONDITIONAL_EXPRESSION) {
            return false;
        }
        final IElementType childElementType = child.getElementType();
        // Sign mode: the operator starts the new line.
        if (shouldTernaryOperationNextLine(childElementType)) {
            return true;
        }
        // Operand mode applies only when the operator precedes the child and sign mode is off,
        // which is what the negated check expresses.
        final ASTNode prevNode = getPrevNode(child);
        if (prevNode != null && (prevNode.getElementType() == JavaScriptTypes.QMARK
                || prevNode.getElementType() == JavaScriptTypes.COLON)) {
            return !shouldTernaryOperationNextLine(prevNode.getElementType());
        }
        return false;
    }

    /**
     * True only for "?" or ":" and only when the setting is on.
     */
    private boolean shouldTernaryOperationNextLine(IElementType elementType) {
        return (mySettings.TERNARY_OPERATION_SIGNS_ON_NEXT_LINE
                && (elementType == JavaScriptTypes.QMARK || elementType == JavaScriptTypes.COLON));
    }

    /**
     * FOR_STATEMENT_WRAP applies to ")" when its flag is set, to each header part after ";" or
     * after the initial variable statement, and to the first part after "(" when its flag is set.
     * Example: in for (i = 0; i < n; i++), both "i < n" and "i++" are wrap points.
     */
    private boolean isForStatementWrap(ASTNode node, ASTNode child) {
        if (node.getElementType() != JavaScriptTypes.FOR_STATEMENT) {
            return false;
        }
        // The close parenthesis is decided by its own flag before the previous-node tests.
        if (child.getElementType() == JavaScriptTypes.CLOSE_PARENTHESIS) {
            return mySettings.FOR_STATEMENT_RPAREN_ON_NEXT_LINE;
        }
        // A second semicolon in a row is excluded, so an empty header part, as in for (;;), adds
        // no wrap point.
        ASTNode prevNode = getPrevNode(child);
        if (prevNode != null && (prevNode.getElementType() == JavaScriptTypes.SEMI_COLON
                || prevNode.getElementType() == JavaScriptTypes.VARIABLE_STATEMENT)
                && child.getElementType() != JavaScriptTypes.SEMI_COLON) {
            return true;
        }
        // The first header part follows the LPAREN flag.
        if (prevNode != null && prevNode.getElementType() == JavaScriptTypes.OPEN_PARENTHESIS) {
            return mySettings.FOR_STATEMENT_LPAREN_ON_NEXT_LINE;
        }
        return false;
    }

    /**
     * Previous sibling, skipping whitespace and zero-length nodes recursively. Returns null when
     * nothing significant precedes the node. The recursion depth equals the number of skipped
     * siblings.
     */
    protected ASTNode getPrevNode(ASTNode node) {
        final ASTNode prevNode = node.getTreePrev();
        // Zero-length nodes, such as empty error elements, are skipped like whitespace.
        if (prevNode != null && (prevNode.getElementType() == TokenType.WHITE_SPACE
                || prevNode.getTextRange().getLength() <= 0)) {
            return getPrevNode(prevNode);
        }
        return prevNode;
    }

    /**
     * Forced-wrap cases: the parentheses of a parenthesized expression and a call's ")" when their
     * flags are set, an empty statement right after a statement, a class element that begins with
     * ";", and chains or objects over 4 items whose setting is not NONE. && binds tighter than ||,
     * so each flag applies to its own case.
     */
    private boolean shouldAlwaysWrap(ASTNode node, ASTNode child) {
        final IElementType nodeElementType = node.getElementType();
        // findChildByType returns the first match, so only the first ")" of the node qualifies.
        return (nodeElementType == JavaScriptTypes.PARENTHESIZED_EXPRESSION
                && child == node.findChildByType(JavaScriptTypes.CLOSE_PARENTHESIS)
                && mySettings.PARENTHESES_EXPRESSION_RPAREN_WRAP
                || isEmptyStatement(child)
                || (nodeElementType == JavaScriptTypes.PARENTHESIZED_EXPRESSION
                && child == node.findChildByType(JavaScriptTypes.OPEN_PARENTHESIS)
                && mySettings.PARENTHESES_EXPRESSION_LPAREN_WRAP)
                || (node.getElementType() == JavaScriptTypes.CALL_EXPRESSION
                && child == node.findChildByType(JavaScriptTypes.CLOSE_PARENTHESIS)
                && mySettings.CALL_PARAMETERS_RPAREN_ON_NEXT_LINE)
                || (child.getElementType() == JavaScriptTypes.CLASS_ELEMENT
                && child.getFirstChildNode() != null
                && child.getFirstChildNode().getElementType() == JavaScriptTypes.SEMI_COLON)
                || shouldComponentCallChainWrap(node, child, true, true)
                || shouldObjectsWrap(node, child, true, true)
                || shouldCallChainAlwaysWrap(node, child)
                || shouldExtendCallChainWrap(node, child, true, true));
    }

    /**
     * True for an empty statement whose immediate previous sibling is a statement. getTreePrev is
     * used, not getPrevNode, so whitespace in between makes this false. Example: the second ";" in
     * foo();; is forced onto a new line.
     */
    private boolean isEmptyStatement(ASTNode child) {
        if (child.getElementType() != JavaScriptTypes.EMPTY_STATEMENT) {
            return false;
        }
        // With no previous sibling, the statement stands alone and is not forced.
        final ASTNode treePrev = child.getTreePrev();
        if (treePrev == null) {
            return false;
        }
        return treePrev.getPsi() instanceof JavaScriptStatement;
    }

    /**
     * NORMAL wrap for the first "[" of an array literal, or the first opening bracket token of a
     * call, when the matching LBRACE or LPAREN flag is set.
     */
    private boolean shouldNormalWrap(ASTNode node, ASTNode child) {
        final IElementType nodeElementType = node.getElementType();
        return ((nodeElementType == JavaScriptTypes.ARRAY_LITERAL
                && child == node.findChildByType(JavaScriptTypes.OPENING_BRACKET)
                && mySettings.ARRAY_INITIALIZER_LBRACE_ON_NEXT_LINE)
                || (node.getElementType() == JavaScriptTypes.CALL_EXPRESSION
                && child == node.findChildByType(JavaScriptTypes.OPENING_BRACKET)
                && mySettings.CALL_PARAMETERS_LPAREN_ON_NEXT_LINE));
    }

    /**
     * The over-4 pass with NONE requested. Since ALWAYS was tried first, this applies when the
     * governing setting is NONE. It also matches collections of at most 4, but getChildWrap has
     * already handled those.
     */
    private boolean shouldNoneWrap(ASTNode node, ASTNode child) {
        return shouldComponentCallChainWrap(node, child, true, false)
                || shouldObjectsWrap(node, child, true, false)
                || shouldExtendCallChainWrap(node, child, true, false);
    }

    /**
     * null stays null so that "no rule applied" reaches the block as no wrap. The true argument
     * also allows a wrap before the first element.
     */
    private static Wrap createWrap(WrapType wrapType) {
        return wrapType == null ? null : Wrap.createWrap(wrapType, true);
    }

    /**
     * Detects a brace-less do-while body, as in do x(); while (c). It scans the children from the
     * first one: reaching the child before the while keyword means the child is the body; reaching
     * while first means it belongs to the condition part.
     */
    private boolean isNormalStatementInDoWhile(final ASTNode node, final ASTNode child) {
        final IElementType elementType = node.getElementType();
        if (elementType == JavaScriptTypes.DO_WHILE_STATEMENT
                && child.getElementType() != JavaScriptTypes.BLOCK_STATEMENT) {
            // Block bodies are excluded by the outer test, so only a single unbraced statement can
            // reach this loop.
            ASTNode grandson = node.getFirstChildNode();
            while (grandson != null) {
                if (grandson.getElementType() == JavaScriptTypes.WHILE) {
                    return false;
                }
                // Identity comparison: the child is the node we are placing.
                if (grandson == child) {
                    return true;
                }
                grandson = grandson.getTreeNext();
            }
        }
        return false;
    }

    /**
     * Returns the parent's shared alignment, a new Alignment for this child alone (which lines it
     * up with none of its siblings), or null. The parent-type tests run in this order, and the
     * first match decides.
     */
    @Nullable
    protected Alignment alignmentProjection(Alignment defaultAlignment, ASTNode parent, ASTNode child) {
        // With ALIGN_MULTILINE_FOR, the header expressions and the variable statement share the
        // for statement's alignment.
        if (isForStatementAlign(parent, child)) {
            return defaultAlignment;
        }

        // With ALIGN_MULTILINE_PARAMETERS, parameters share one alignment. Without it, each
        // parameter gets its own. Non-parameter children such as commas always get the shared one.
        if (parent.getElementType() == JavaScriptTypes.PARAMETER_LIST) {
            if (child.getElementType() != JavaScriptTypes.PARAMETER
                    && child.getElementType() != JavaScriptTypes.DESTRUCTURING_PARAMETER
                    || mySettings.ALIGN_MULTILINE_PARAMETERS) {
                return defaultAlignment;
            }
            return Alignment.createAlignment();
        }

        // An element list has no default alignment from getDefaultAlignment, so defaultAlignment
        // is null here. Elements get their own Alignment only when array alignment is on.
        if (parent.getElementType() == JavaScriptTypes.ELEMENT_LIST) {
            if (child.getElementType() == JavaScriptTypes.OBJECT_LITERAL
                    && !mySettings.ALIGN_MULTILINE_ARRAY_INITIALIZER_EXPRESSION) {
                return defaultAlignment;
            }

            // Commas and elisions never get an alignment of their own.
            if (isArrayElementNeedAlignment(child)) {
                return Alignment.createAlignment();
            }

            return defaultAlignment;
        }

        // Array literal contents other than the brackets get their own alignment when
        // ALIGN_MULTILINE_ARRAY_INITIALIZER_EXPRESSION is set.
        if (isArrayNeedAlignment(parent, child)) {
            return Alignment.createAlignment();
        }

        // When ternary alignment is on, every child shares the expression's alignment. When it is
        // off, operands (and the signs in sign-on-next-line mode) each get their own.
        if (parent.getElementType() == JavaScriptTypes.CONDITIONAL_EXPRESSION) {
            if (isConditionExpressionAlign(parent, child)) {
                return Alignment.createAlignment();
            }
            return defaultAlignment;
        }

        // File root children share the file's alignment.
        if (parent.getElementType() == fileType) {
            return defaultAlignment;
        }

        // Other parents give no alignment, including parents for which getDefaultAlignment created
        // one.
        return null;
    }

    /**
     * Elements other than separators get an alignment only when array alignment is enabled.
     */
    private boolean isArrayElementNeedAlignment(@NotNull final ASTNode child) {
        return (child.getElementType() != JavaScriptTypes.COMMA
                && child.getElementType() != JavaScriptTypes.ELISION
                && mySettings.ALIGN_MULTILINE_ARRAY_INITIALIZER_EXPRESSION);
    }

    /**
     * Brackets are excluded, so "[" and "]" fall through to null.
     */
    private boolean isArrayNeedAlignment(@NotNull final ASTNode parent, @NotNull final ASTNode child) {
        return (parent.getElementType() == JavaScriptTypes.ARRAY_LITERAL
                && !BRACKETS.contains(child.getElementType())
                && mySettings.ALIGN_MULTILINE_ARRAY_INITIALIZER_EXPRESSION);
    }

    /**
     * Only expressions and the variable statement of a for header are aligned, and only with
     * ALIGN_MULTILINE_FOR.
     */
    private boolean isForStatementAlign(ASTNode parent, ASTNode child) {
        return (parent.getElementType() == JavaScriptTypes.FOR_STATEMENT
                && (child.getPsi() instanceof JavaScriptExpression
                || child.getElementType() == JavaScriptTypes.VARIABLE_STATEMENT)
                && mySettings.ALIGN_MULTILINE_FOR);
    }

    /**
     * True only when ternary alignment is off. In that case alignmentProjection gives these
     * children their own Alignment instead of the shared one.
     */
    private boolean isConditionExpressionAlign(ASTNode parent, ASTNode child) {
        if (parent.getElementType() == JavaScriptTypes.CONDITIONAL_EXPRESSION
                && !mySettings.ALIGN_MULTILINE_TERNARY_OPERATION) {
            return (child.getPsi() instanceof JavaScriptExpression)
                    || (mySettings.TERNARY_OPERATION_SIGNS_ON_NEXT_LINE
                    && (child.getElementType() == JavaScriptTypes.QMARK
                    || child.getElementType() == JavaScriptTypes.COLON));
        }
        return false;
    }

    /**
     * Order matters: the file root first, then the normal-indent rules, the block rule, the
     * none-indent rules and the comment rule. A child that matches both a normal and a none rule,
     * such as a case clause with INDENT_CASE_FROM_SWITCH set, is indented.
     */
    @Nullable
    protected Indent getIndent(ASTNode node, ASTNode child) {
        // Top-level code is pinned to column zero, whatever its surroundings.
        if (node.getElementType() == fileType || node.getPsi() instanceof JavaScriptFile) {
            return Indent.getAbsoluteNoneIndent();
        }

        // Checked before the none rules, so any normal rule wins over them.
        if (shouldHaveNormalIndent(node, child)) {
            return Indent.getNormalIndent();
        }
        // A block statement child takes its indent from the brace style of its parent's kind.
        if (shouldHaveBlockIndent(child)) {
            return getBlockIndent(node.getElementType());
        }
        // The final fallback is also none, so this check only matters for readability, not for the
        // result.
        if (shouldHaveNoneIndent(node, child)) {
            return Indent.getNoneIndent();
        }
        // Children of a comment node get one space of indent.
        if (JsParserDefinition.COMMENTS.contains(node.getElementType())) {
            return Indent.getSpaceIndent(1);
        }

        // No rule matched, so there is no extra indent.
        return Indent.getNoneIndent();
    }

    /**
     * Returns false when the enclosing function declaration or function expression uses a
     * NEXT_LINE_SHIFTED brace style; getBlockIndent already shifts the braces, so the contents
     * stay level with them. Otherwise statement-list items, comments and class elements are
     * indented.
     */
    private boolean blockShouldBeIndented(ASTNode node, ASTNode child) {
        final IElementType childElementType = child.getElementType();
        ASTNode parent = node.getTreeParent();
        // Looks at the block's parent, not the block, because the brace style belongs to the
        // function that owns the block.
        if (parent != null && FormatUtil.isFunctionDeclarationType(parent.getElementType())
                && mySettings.METHOD_BRACE_STYLE == CommonCodeStyleSettings.NEXT_LINE_SHIFTED) {
            return false;
        } else if (parent != null && (FormatUtil.isFunctionExpressionType(parent.getElementType())
                || isArrowFunctionType(parent.getElementType()))
                && customSettings.FUNCTION_EXPRESSION_BRACE_STYLE == CommonCodeStyleSettings.NEXT_LINE_SHIFTED) {
            return false;
        }
        // Statements, declarations, comments and class elements are indented; braces and other
        // tokens are not.
        return (isStatementListItem(child.getPsi())
                || JsParserDefinition.COMMENTS.contains(childElementType)
                || childElementType == JavaScriptTypes.CLASS_ELEMENT);
    }

    /**
     * True for a statement, or a declaration type from DECLARATION_SET, whose parent is a block
     * statement or default clause. A null element gives false.
     */
    private boolean isStatementListItem(@Nullable final PsiElement sourceElement) {
        return Optional.ofNullable(sourceElement).filter(element -> PsiTreeUtil
                .instanceOf(element.getParent(), JavaScriptBlockStatement.class, JavaScriptDefaultClause.class))
                .filter(element -> element instanceof JavaScriptStatement
                        || DECLARATION_SET.contains(element.getNode().getElementType()))
                .isPresent();
    }

    /**
     * Only reached when no normal or block rule matched. For example, every child of an if
     * statement, the "}" of a switch, catch blocks, case and default clauses when cases are not
     * indented, and non-comment children of case and default clauses all stay level with their
     * parent.
     */
    private boolean shouldHaveNoneIndent(ASTNode node, ASTNode child) {
        final IElementType nodeElementType = node.getElementType();
        final IElementType childElementType = child.getElementType();
        return ((nodeElementType == JavaScriptTypes.SWITCH_STATEMENT
                && childElementType == JavaScriptTypes.CLOSING_BRACE)
                || nodeElementType == JavaScriptTypes.IF_STATEMENT
                || isIfPartNoneIndent(node, child)
                || (nodeElementType == JavaScriptTypes.DO_WHILE_STATEMENT
                && childElementType == JavaScriptTypes.WHILE)
                || (nodeElementType == JavaScriptTypes.TRY_STATEMENT
                && childElementType == JavaScriptTypes.FINALLY)
                || (JsParserDefinition.COMMENTS.contains(nodeElementType)
                && !commentShouldBeIndented(child))
                || childElementType == JavaScriptTypes.CATCH_BLOCK
                || (childElementType == JavaScriptTypes.CASE_CLAUSE && !indentCaseFromSwitch())
                || (childElementType == JavaScriptTypes.DEFAULT_CLAUSE && !indentCaseFromSwitch())
                || (nodeElementType == JavaScriptTypes.CASE_CLAUSE && !isComment(child))
                || (nodeElementType == JavaScriptTypes.DEFAULT_CLAUSE && !isComment(child))
                || (nodeElementType == JavaScriptTypes.BLOCK_STATEMENT && !blockShouldBeIndented(node, child))
                || (FormatUtil.isClassType(nodeElementType) && !blockShouldBeIndented(node, child))
                || (childElementType == JavaScriptTypes.OBJECT_LITERAL
                && nodeElementType != JavaScriptTypes.ARRAY_LITERAL)
                || nodeElementType == JavaScriptTypes.ARRAY_LITERAL
                || (nodeElementType == JavaScriptTypes.ELEMENT_LIST
                && childElementType == JavaScriptTypes.ELISION)
                || (nodeElementType == JavaScriptTypes.OBJECT_LITERAL && isBracket(child))
                || (nodeElementType == JavaScriptTypes.CLASS_ELEMENT
                && childElementType == JavaScriptTypes.METHOD_DEFINITION)
                || (nodeElementType == JavaScriptTypes.METHOD_DEFINITION && !methodShouldBeIndented(child))
                || (nodeElementType == JavaScriptTypes.OBJECT_KEY_VALUE
                && childElementType == JavaScriptTypes.KEY));
    }

    /**
     * Indented positions: case and default clauses when INDENT_CASE_FROM_SWITCH is set, statements
     * inside clauses, object literal properties and comments, block and class contents, array
     * elements, and the remaining constructs in isNormalIndent and the omitted-brace rules.
     */
    private boolean shouldHaveNormalIndent(ASTNode node, ASTNode child) {
        final IElementType nodeElementType = node.getElementType();
        final IElementType childElementType = child.getElementType();
        return ((childElementType == JavaScriptTypes.CASE_CLAUSE && indentCaseFromSwitch())
                || (childElementType == JavaScriptTypes.DEFAULT_CLAUSE && indentCaseFromSwitch())
                || (nodeElementType == JavaScriptTypes.CASE_CLAUSE
                && child.getPsi() instanceof JavaScriptStatement)
                || (nodeElementType == JavaScriptTypes.DEFAULT_CLAUSE && isStatementListItem(child.getPsi()))
                || (nodeElementType == JavaScriptTypes.OBJECT_LITERAL && (
                childElementType == JavaScriptTypes.PROPERTY_DEFINITION
                        || JsParserDefinition.COMMENTS.contains(childElementType)))
                || isItemInBlockStatement(node, child)
                || (FormatUtil.isClassType(nodeElementType) && blockShouldBeIndented(node, child))
                || (childElementType == JavaScriptTypes.OBJECT_LITERAL
                && nodeElementType == JavaScriptTypes.ARRAY_LITERAL)
                || (nodeElementType == JavaScriptTypes.ELEMENT_LIST
                && childElementType != JavaScriptTypes.ELISION)
                || nodeElementType == JavaScriptTypes.ELISION
                || shouldParenthesisNormalIndent(node, child)
                || isNormalIndent(node, child)
                || isOmitBracesStatementsNormalIndent(node, child));
    }

    /**
     * Everything inside a block except a leading "{" and a trailing "}". The braces are recognised
     * by position, so a brace that is not first or last still counts as an item.
     */
    private boolean isItemInBlockStatement(ASTNode node, ASTNode child) {
        if (node.getElementType() != JavaScriptTypes.BLOCK_STATEMENT) {
            return false;
        }
        // No previous sibling means this "{" starts the block.
        if (child.getElementType() == JavaScriptTypes.OPENING_BRACE && child.getTreePrev() == null) {
            return false;
        }
        // No next sibling means this "}" ends the block.
        if (child.getElementType() == JavaScriptTypes.CLOSING_BRACE && child.getTreeNext() == null) {
            return false;
        }
        return true;
    }

    private boolean shouldParenthesisNormalIndent(ASTNode node, ASTNode child) {
        final IElementType nodeElementType = node.getElementType();
        return (node.getPsi() instanceof JavaScriptFunction
                || nodeElementType == JavaScriptTypes.CALL_EXPRESSION
                || nodeElementType == JavaScriptTypes.CALL_CHAIN
                || nodeElementType == JavaScriptTypes.NEW_EXPRESSION
                || nodeElementType == JavaScriptTypes.CONSTRUCT_SIGNATURE)
                && isParenthesisNormalIndent(child);
    }

    /**
     * Relies on FormatUtil to check that the comment is directly enclosed by "(" and ")".
     */
    protected boolean isParenthesisNormalIndent(ASTNode child) {
        return (JsParserDefinition.COMMENTS.contains(child.getElementType())
                && FormatUtil.isPrecededByOpenParenthesis(child)
                && FormatUtil.isFollowedByCloseParenthesis(child));
    }

    /**
     * Grouped rules, each a construct whose listed children sit one level deeper: destructuring
     * properties, parameters, variable declarators, initializers, parenthesized contents, extends
     * clauses, ternary parts, arguments, else-if parts, for headers, and import/export members
     * other than the closing brace.
     */
    private boolean isNormalIndent(ASTNode node, ASTNode child) {
        final IElementType nodeElementType = node.getElementType();
        final IElementType childElementType = child.getElementType();
        return isDestructuringObjIndent(nodeElementType, childElementType)
                || (FormatUtil.isFunctionDeclarationType(nodeElementType)
                && childElementType == JavaScriptTypes.PARAMETER_LIST)
                || nodeElementType == JavaScriptTypes.PARAMETER_LIST
                || (nodeElementType == JavaScriptTypes.ELEMENT_LIST
                && !isElementListChildNonIndent(node, child))
                || (FormatUtil.isFunctionExpressionType(nodeElementType)
                && functionExpressionShouldBeIndented(child))
                || nodeElementType == JavaScriptTypes.VARIABLE_DECLARATION_LIST
                || nodeElementType == JavaScriptTypes.INITIALIZER
                || (nodeElementType == JavaScriptTypes.PARENTHESIZED_EXPRESSION
                && !isParenthesis(child))
                || (FormatUtil.isClassDeclarationType(nodeElementType)
                && childElementType == JavaScriptTypes.EXTENDS)
                || nodeElementType == JavaScriptTypes.CONDITIONAL_EXPRESSION
                || nodeElementType == JavaScriptTypes.ARGUMENT_LIST
                || isElseifPartNormalIndent(node, child)
                || isForStatementNormalIndent(node, child)
                || childElementType == JavaScriptTypes.FROM_CLAUSE
                || (nodeElementType == JavaScriptTypes.FROM_CLAUSE
                && childElementType == JavaScriptTypes.IMPORT_SPECIFIER)
                || (isEs6ImportExportWrapOrIndent(node, child)
                && childElementType != JavaScriptTypes.CLOSING_BRACE);
    }

    /**
     * First, condition expressions of if, with, while and do-while are indented. Then a non-block,
     * non-parenthesis statement child of a mapped construct that is not its keyword counts as a
     * brace-less body. Example: in if (c) x();, the statement x(); is indented under the if part.
     */
    private boolean isOmitBracesStatementsNormalIndent(@NotNull final ASTNode node, @NotNull final ASTNode child) {
        // Conditions are tested first because they are expressions, not statements, and would fail
        // the statement check below.
        if (isIfWithWhileConditionNormalIndent(node, child)) {
            return true;
        }

        final IElementType parentElementType = node.getElementType();
        final IElementType childElementType = child.getElementType();
        // Block bodies carry their own brace-based indent, so only unbraced statements continue.
        if (!isParenthesis(child) && child.getElementType() != JavaScriptTypes.BLOCK_STATEMENT
                && child.getPsi() instanceof JavaScriptStatement) {
            // The parent's type must match an entry, and the child must not be one of that entry's
            // keyword tokens.
            for (Map.Entry<IElementType, TokenSet> typeEntry : OMIT_BRACES_TYPE_KEYWORDS.entrySet()) {
                if (parentElementType == typeEntry.getKey()
                        && !typeEntry.getValue().contains(childElementType)) {
                    return true;
                }
            }

            // Do-while is not in the map because its body comes before the while keyword; it is
            // handled by position instead.
            return isDoWhileStatementNormalIndent(node, child);
        }

        return false;
    }

    /**
     * Any expression child of these constructs is treated as the condition.
     */
    private boolean isIfWithWhileConditionNormalIndent(ASTNode node, ASTNode child) {
        return IF_WITH_WHILE_STATEMENTS.contains(node.getElementType())
                && child.getPsi() instanceof JavaScriptExpression;
    }

    /**
     * Only a non-block statement that comes before the while keyword qualifies.
     */
    private boolean isDoWhileStatementNormalIndent(@NotNull final ASTNode node, @NotNull final ASTNode child) {
        return node.getElementType() == JavaScriptTypes.DO_WHILE_STATEMENT && isNormalStatementInDoWhile(node, child);
    }

    /**
     * Inside an if part, the parentheses get no indent.
     */
    private boolean isIfPartNoneIndent(ASTNode node, ASTNode child) {
        if (node.getElementType() != JavaScriptTypes.IF_PART) {
            return false;
        }
        return (node.getElementType() == JavaScriptTypes.IF || isParenthesis(child));
    }

    /**
     * Properties inside a destructuring object pattern are indented.
     */
    private boolean isDestructuringObjIndent(IElementType nodeElementType, IElementType childElementType) {
        return (nodeElementType == JavaScriptTypes.DESTRUCTURING_OBJECT
                && (childElementType == JavaScriptTypes.DESTRUCTURING_PROPERTY
                || childElementType == JavaScriptTypes.DESTRUCTURING_SHORT_PROPERTY));
    }

    /**
     * In both branches the answer is whether the list's context is an array literal.
     */
    private boolean isElementListChildNonIndent(ASTNode node, ASTNode child) {
        final IElementType childElementType = child.getElementType();
        if (childElementType == JavaScriptTypes.OBJECT_LITERAL
                && node.getPsi().getContext() instanceof JavaScriptArrayLiteral) {
            return true;
        }
        return node.getPsi().getContext() instanceof JavaScriptArrayLiteral;
    }

    /**
     * Covers only round parentheses, not brackets or braces.
     */
    private boolean isParenthesis(final ASTNode child) {
        return PARENTHESIS.contains(child.getElementType());
    }

    /**
     * For function expressions, only the parameter list and "(" are indented.
     */
    private static boolean functionExpressionShouldBeIndented(final ASTNode child) {
        final IElementType childElementType = child.getElementType();
        return childElementType == JavaScriptTypes.PARAMETER_LIST
                || childElementType == JavaScriptTypes.OPEN_PARENTHESIS;
    }

    /**
     * Checks for square bracket tokens. Inside an object literal these get no indent.
     */
    private static boolean isBracket(final ASTNode child) {
        final IElementType childElementType = child.getElementType();
        return childElementType == JavaScriptTypes.OPENING_BRACKET
                || childElementType == JavaScriptTypes.CLOSING_BRACKET;
    }

    /**
     * A child of a comment node is indented only when the whitespace just before it contains a
     * line break.
     */
    private static boolean commentShouldBeIndented(final ASTNode child) {
        final ASTNode treePrev = child.getTreePrev();
        return treePrev != null && treePrev.getPsi() instanceof PsiWhiteSpace && treePrev.getText().contains("\n");
    }

    /**
     * Single source for the switch-case indent flag, used in both indent rule sets.
     */
    private boolean indentCaseFromSwitch() {
        return mySettings.INDENT_CASE_FROM_SWITCH;
    }

    /**
     * Comment tokens as defined by the parser definition.
     */
    private static boolean isComment(@NotNull final ASTNode child) {
        return JsParserDefinition.COMMENTS.contains(child.getElementType());
    }

    /**
     * Everything in a for statement except the for keyword, a braced body and the parentheses is
     * indented: the header parts and an unbraced body.
     */
    private boolean isForStatementNormalIndent(ASTNode node, ASTNode child) {
        if (node.getElementType() != JavaScriptTypes.FOR_STATEMENT) {
            return false;
        }
        final IElementType childElementType = child.getElementType();
        return (childElementType != JavaScriptTypes.FOR && childElementType != JavaScriptTypes.BLOCK_STATEMENT
                && !isParenthesis(child));
    }

    /**
     * With SPECIAL_ELSE_IF_TREATMENT, an if part preceded by else inside an if statement is
     * indented.
     */
    private boolean isElseifPartNormalIndent(ASTNode node, ASTNode child) {
        if (node.getElementType() == JavaScriptTypes.IF_STATEMENT
                && child.getElementType() == JavaScriptTypes.IF_PART) {
            ASTNode prevNode = getPrevNode(child);
            return (prevNode != null && prevNode.getElementType() == JavaScriptTypes.ELSE
                    && mySettings.SPECIAL_ELSE_IF_TREATMENT);
        }
        return false;
    }

    /**
     * Only block statements go through getBlockIndent.
     */
    private static boolean shouldHaveBlockIndent(final ASTNode child) {
        final IElementType childElementType = child.getElementType();
        return childElementType == JavaScriptTypes.BLOCK_STATEMENT;
    }

    /**
     * Statements and comments of a method definition fall outside the none rule, so they can reach
     * the later indent rules.
     */
    private static boolean methodShouldBeIndented(final ASTNode child) {
        final IElementType childElementType = child.getElementType();
        return JavaScriptTokenTypes.STATEMENT.contains(childElementType)
                || JsParserDefinition.COMMENTS.contains(childElementType);
    }

    /**
     * A block child is indented when the brace style for its owner's kind is shifted.
     * isOtherBlockIndent does not look at the owner, so a shifted BRACE_STYLE indents every block
     * child. For example, a class block is indented under NEXT_LINE_SHIFTED BRACE_STYLE even when
     * CLASS_BRACE_STYLE is not shifted.
     */
    private Indent getBlockIndent(IElementType nodeElementType) {
        if (isClassBlockIndent(nodeElementType)
                || isFunctionDeclarationBlockIndent(nodeElementType)
                || isFunctionExpressionBlockIndent(nodeElementType)
                || isOtherBlockIndent()) {
            return Indent.getNormalIndent();
        }
        return Indent.getNoneIndent();
    }

    /**
     * The class brace style applies only to class node types.
     */
    private boolean isClassBlockIndent(IElementType nodeElementType) {
        return (FormatUtil.isClassType(nodeElementType)
                && isStyleShifted(customSettings.CLASS_BRACE_STYLE));
    }

    private boolean isFunctionDeclarationBlockIndent(IElementType nodeElementType) {
        return (FormatUtil.isFunctionDeclarationType(nodeElementType)
                && isStyleShifted(mySettings.METHOD_BRACE_STYLE));
    }

    private boolean isFunctionExpressionBlockIndent(IElementType nodeElementType) {
        return ((FormatUtil.isFunctionExpressionType(nodeElementType) || isArrowFunctionType(nodeElementType))
                && isStyleShifted(customSettings.FUNCTION_EXPRESSION_BRACE_STYLE));
    }

    /**
     * The general brace style, applied to blocks of any owner.
     */
    private boolean isOtherBlockIndent() {
        return isStyleShifted(customSettings.BRACE_STYLE);
    }

    /**
     * Both shifted variants count, so either one moves the braces one indent level in.
     */
    protected boolean isStyleShifted(int braceStyle) {
        return (braceStyle == CommonCodeStyleSettings.NEXT_LINE_SHIFTED
                || braceStyle == CommonCodeStyleSettings.NEXT_LINE_SHIFTED2);
    }
}
