/*
 * Computes the IntelliJ Spacing to use between two adjacent child nodes, a left one and a right
 * one, of a parent node in the JavaScript formatting model. The constructor caches both element
 * types and the two settings objects, then calls visit(parent) straight away, so the result is
 * ready as soon as the object exists and is read through getResult. visit first applies generic
 * rules in a fixed priority order: comments, blank lines around imports, classes and functions, a
 * '!' expression on the right, expression and dot parents, and doc tags. Otherwise it dispatches
 * through PSI accept to the visitXyz override for the parent's PSI type. Each rule checks leftType
 * and rightType and overwrites myResult through setSingleSpace, forceSingleSpace, setBraceSpace or
 * Spacing.createSpacing, so the last write wins and the result stays null when no rule matches.
 */
package com.huawei.ace.language.formatting;

import com.huawei.ace.language.codestyle.JavaScriptCodeStyleSettings;
import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.JavaScriptArrayElementRest;
import com.huawei.ace.language.psi.JavaScriptArrayLiteral;
import com.huawei.ace.language.psi.JavaScriptArrowFunction;
import com.huawei.ace.language.psi.JavaScriptArrowParameterList;
import com.huawei.ace.language.psi.JavaScriptAsyncArrowFunction;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorExpression;
import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.huawei.ace.language.psi.JavaScriptBindingRestProperty;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptCaseBlock;
import com.huawei.ace.language.psi.JavaScriptCaseClause;
import com.huawei.ace.language.psi.JavaScriptCaseClauses;
import com.huawei.ace.language.psi.JavaScriptCatchBlock;
import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptClassElement;
import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.huawei.ace.language.psi.JavaScriptCommaExpression;
import com.huawei.ace.language.psi.JavaScriptConditionalExpression;
import com.huawei.ace.language.psi.JavaScriptConstructorDeclaration;
import com.huawei.ace.language.psi.JavaScriptDefaultClause;
import com.huawei.ace.language.psi.JavaScriptDestructuringArray;
import com.huawei.ace.language.psi.JavaScriptDestructuringParameter;
import com.huawei.ace.language.psi.JavaScriptDoWhileStatement;
import com.huawei.ace.language.psi.JavaScriptDocComment;
import com.huawei.ace.language.psi.JavaScriptDocTokenTypes;
import com.huawei.ace.language.psi.JavaScriptElementList;
import com.huawei.ace.language.psi.JavaScriptElision;
import com.huawei.ace.language.psi.JavaScriptElsePart;
import com.huawei.ace.language.psi.JavaScriptExportClause;
import com.huawei.ace.language.psi.JavaScriptExportDeclaration;
import com.huawei.ace.language.psi.JavaScriptExportDefaultAssignment;
import com.huawei.ace.language.psi.JavaScriptExportSpecifier;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptFieldDefinition;
import com.huawei.ace.language.psi.JavaScriptFinallyBlock;
import com.huawei.ace.language.psi.JavaScriptForStatement;
import com.huawei.ace.language.psi.JavaScriptFromClause;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptFunctionXDeclaration;
import com.huawei.ace.language.psi.JavaScriptFunctionXExpression;
import com.huawei.ace.language.psi.JavaScriptIfPart;
import com.huawei.ace.language.psi.JavaScriptIfStatement;
import com.huawei.ace.language.psi.JavaScriptImportDeclaration;
import com.huawei.ace.language.psi.JavaScriptImportedBinding;
import com.huawei.ace.language.psi.JavaScriptInitializer;
import com.huawei.ace.language.psi.JavaScriptMemberExpression;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptNamedImports;
import com.huawei.ace.language.psi.JavaScriptNewExpression;
import com.huawei.ace.language.psi.JavaScriptObjectKeyValue;
import com.huawei.ace.language.psi.JavaScriptObjectLiteral;
import com.huawei.ace.language.psi.JavaScriptParameter;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptParenthesizedExpression;
import com.huawei.ace.language.psi.JavaScriptPostDecrementExpression;
import com.huawei.ace.language.psi.JavaScriptPostIncrementExpression;
import com.huawei.ace.language.psi.JavaScriptReturnStatement;
import com.huawei.ace.language.psi.JavaScriptSpreadExpression;
import com.huawei.ace.language.psi.JavaScriptSwitchStatement;
import com.huawei.ace.language.psi.JavaScriptTemplateInterpolation;
import com.huawei.ace.language.psi.JavaScriptThrowStatement;
import com.huawei.ace.language.psi.JavaScriptTryStatement;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.JavaScriptUnaryBitNegateExpression;
import com.huawei.ace.language.psi.JavaScriptUnaryMinusExpression;
import com.huawei.ace.language.psi.JavaScriptUnaryNegateExpression;
import com.huawei.ace.language.psi.JavaScriptUnaryPlusExpression;
import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.huawei.ace.language.psi.JavaScriptVariableDeclarationList;
import com.huawei.ace.language.psi.JavaScriptVariableStatement;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.JavaScriptWhileStatement;
import com.huawei.ace.language.psi.JavaScriptWithStatement;
import com.huawei.ace.language.psi.JavaScriptYieldExpression;
import com.huawei.ace.language.psi.impl.JavaScriptTokenTypes;
import com.huawei.ace.language.psi.lang.JavaScriptPsiCreator;
import com.huawei.ace.language.psi.lang.JsParserDefinition;
import com.huawei.ace.language.psi.query.JavaScriptStatement;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.WrapType;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Spacing processor, set spacing rules for elements.
 */
public class JavaScriptSpacingProcessor extends JavaScriptVisitor {
    /**
     * Only debug messages go through this logger, in branches that leave the spacing unchanged.
     */
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(JavaScriptSpacingProcessor.class));
    /**
     * Right-hand types that isFunctionOrClassTypes and calculateAfterFunctionBlankLines treat like
     * classes for blank-line purposes; an export declaration counts as one here.
     */
    private static final List<IElementType> CLASS_TYPES = Arrays.asList(JavaScriptTypes.MODULE_DECLARATION,
            JavaScriptTypes.NAMESPACE_DECLARATION, JavaScriptTypes.INTERFACE_DECLARATION,
            JavaScriptTypes.AMBIENT_DECLARATION, JavaScriptTypes.ENUM_DECLARATION, JavaScriptTypes.EXPORT_DECLARATION);
    /**
     * Used in for-statement headers so that 'in' and 'of' always get one space on the side checked
     * by setSingleSpaceInForStatement.
     */
    private static final TokenSet IN_OF_KEYWORDS = TokenSet.create(JavaScriptTypes.IN, JavaScriptTypes.OF);
    /**
     * Declaration keywords that get one space after them inside a for header, as in "for (let a".
     */
    private static final TokenSet VARIABLE_KEYWORDS = TokenSet.create(JavaScriptTypes.VAR, JavaScriptTypes.LET,
            JavaScriptTypes.CONST);
    /**
     * Fallback set for getSpaceAroundOption: an operator in this set that falls in no configured
     * operator group gets one space, and any other gets none.
     */
    private static final TokenSet NEED_SPACE_BEFORE = TokenSet.create(JavaScriptTypes.QMARK, JavaScriptTypes.AS,
            JavaScriptTypes.COLON, JavaScriptTypes.BANG);
    /**
     * Class member modifiers that are always followed by exactly one forced space, as in "static
     * foo()" or "get x()".
     */
    private static final TokenSet JS_CLASS_MEMBER_ATTRIBUTE_KEYWORDS = TokenSet.create(JavaScriptTypes.STATIC,
            JavaScriptTypes.GET, JavaScriptTypes.SET);
    /**
     * Parent whose two children are being spaced; its start offset begins the dependent ranges of
     * brace rules, and its tree parent is checked for an enclosing for statement.
     */
    protected ASTNode myParent;
    protected ASTNode leftNode;
    protected ASTNode rightNode;
    protected final CommonCodeStyleSettings commonSettings;
    protected final JavaScriptCodeStyleSettings customSettings;
    /**
     * Output of the processor; it stays null until a rule matches, and each later setter call
     * replaces the earlier value.
     */
    protected Spacing myResult;
    /**
     * Cached once in the constructor because almost every rule compares against these two types.
     */
    protected final IElementType leftType;
    protected final IElementType rightType;

    /**
     * Constructor of JavaScriptSpacingProcessor.
     *
     * @param parent   The parent node.
     * @param lNode    The left child
     * @param rNode    The right child
     * @param settings The common code style settings;
     * @param jsSettings    The custom code style settings.
     */
    public JavaScriptSpacingProcessor(ASTNode parent, ASTNode lNode, ASTNode rNode, CommonCodeStyleSettings settings,
        JavaScriptCodeStyleSettings jsSettings) {
        // lNode and rNode are dereferenced unconditionally, so they must be non-null; only parent
        // may be null.
        this.myParent = parent;
        this.leftNode = lNode;
        this.rightNode = rNode;
        this.commonSettings = settings;
        this.customSettings = jsSettings;
        // The types must be assigned before visit runs below, since every rule reads them.
        this.leftType = lNode.getElementType();
        this.rightType = rNode.getElementType();
        // With a null parent no rule runs and getResult returns null.
        if (parent != null) {
            visit(parent);
        }
    }

    /**
     * Rules are tried top to bottom and the first matching branch alone decides, so a comment on
     * either side wins over import, class or function blank-line rules, and syntax-specific
     * visitors run only when no generic rule applies.
     */
    public void visit(ASTNode node) {
        // Set CodeStyle for comment
        if (JsParserDefinition.COMMENTS.contains(leftType)) {
            // After a comment: no spaces and at least one line feed, so code never joins a line
            // comment.
            myResult = Spacing.createSpacing(0, 0, 1,
                commonSettings.KEEP_LINE_BREAKS, commonSettings.KEEP_BLANK_LINES_IN_CODE);
        } else if (JsParserDefinition.COMMENTS.contains(rightType)) {
            // Before a trailing comment: exactly one space and no required line break.
            myResult = Spacing.createSpacing(1, 1, 0,
                commonSettings.KEEP_LINE_BREAKS, commonSettings.KEEP_BLANK_LINES_IN_CODE);
        } else if (leftType == JavaScriptTypes.IMPORT_DECLARATION) {
            // Line breaks are always kept after imports, and kept blank lines are capped at
            // minLineFeeds; for example minLineFeeds 2 with KEEP_BLANK_LINES_IN_CODE 5 keeps at
            // most 2.
            int minLineFeeds = calculateAfterImportBlankLines();
            myResult = Spacing.createSpacing(0, 0, minLineFeeds, true, Math.min(
                commonSettings.KEEP_BLANK_LINES_IN_CODE, minLineFeeds));
        } else if (FormatUtil.isClassType(leftType)) {
            int minLineFeeds = calculateAfterClassBlankLines();
            myResult = Spacing.createSpacing(0, 0, minLineFeeds, commonSettings.KEEP_LINE_BREAKS, Math.min(
                commonSettings.KEEP_BLANK_LINES_IN_CODE, minLineFeeds));
        } else if (FormatUtil.isClassDeclarationType(rightType)) {
            int minLineFeeds = calculateBeforeClassBlankLines();
            myResult = Spacing.createSpacing(0, 1, minLineFeeds, commonSettings.KEEP_LINE_BREAKS, Math.min(
                commonSettings.KEEP_BLANK_LINES_IN_CODE, minLineFeeds));
        } else if (FormatUtil.isFunctionDeclarationType(leftType)) {
            int minLineFeeds = calculateAfterFunctionBlankLines();
            myResult = Spacing.createSpacing(0, 0, minLineFeeds, commonSettings.KEEP_LINE_BREAKS, Math.min(
                commonSettings.KEEP_BLANK_LINES_IN_CODE, minLineFeeds));
        } else if (isFunctionOrClassTypes()) {
            int minLineFeeds = FormatUtil.isFunctionDeclarationType(rightType) ? calculateBeforeFunctionBlankLines() :
                    calculateBeforeClassTypes();
            int minSpaces = leftType == JavaScriptTypes.EXPORT ? 1 : 0;
            myResult = Spacing.createSpacing(minSpaces, 1, minLineFeeds, commonSettings.KEEP_LINE_BREAKS, Math.min(
                commonSettings.KEEP_BLANK_LINES_IN_CODE, minLineFeeds));
        } else if (isMatchingPair(JavaScriptTypes.EMPTY_STATEMENT, JavaScriptTypes.EMPTY_STATEMENT)) {
            myResult = Spacing.createSpacing(0, 0, 1, false, commonSettings.KEEP_BLANK_LINES_IN_CODE);
        } else if (isUnaryNegateExpressionBeforeSpacing()) {
            processUnaryNegateExpression();
        } else if (isSyntheticCodeBlock(node)) {
            visitSyntheticCodeBlock(node);
        } else if (node.getElementType() == JavaScriptDocTokenTypes.DOC_TAG) {
            visitDocTag(node);
        } else {
            // Last resort: the PSI element's accept calls the matching visitXyz override below,
            // which may or may not set myResult.
            node.getPsi().accept(this); // all real work must be done in visitXyz(PsiElementType node) methods
        }
    }

    /**
     * Chooses the space before a '!' expression from the left token: an operator uses its group
     * setting from getSpaceAroundOption, "return !x" always gets one space, and any other left
     * token uses SPACE_AROUND_OPERATORS_BEFORE_UNARY.
     */
    private void processUnaryNegateExpression() {
        if (JavaScriptTokenTypes.OPERATIONS.contains(leftType)) {
            setSingleSpace(getSpaceAroundOption(leftType));
        } else if (
            leftType == JavaScriptTypes.RETURN && rightType == JavaScriptTypes.UNARY_NEGATE_EXPRESSION) {
            setSingleSpace(true);
        } else {
            setSingleSpace(customSettings.SPACE_AROUND_OPERATORS_BEFORE_UNARY);
        }
    }

    /**
     * True for identifier names, dots and any PSI expression, so most expression parents take this
     * route instead of plain dispatch in visit.
     */
    private boolean isSyntheticCodeBlock(ASTNode node) {
        IElementType elementType = node.getElementType();
        return elementType == JavaScriptTypes.IDENTIFIER_NAME
            || node.getPsi() instanceof JavaScriptExpression
            || elementType == JavaScriptTypes.DOT;
    }

    /**
     * For an expression or identifier parent, pairs touching a dot get call-chain handling; other
     * pairs are routed by the grandparent, so children of a call or member expression use those
     * rules even when the parent has its own visitor.
     */
    private void visitSyntheticCodeBlock(ASTNode node) {
        IElementType nodeElementType = node.getElementType();
        // the dot location
        // like console.log() -> console   |   synthetic code block
        //                      .log       |   synthetic code block
        //                      ()         |   synthetic code block
        //                              console    .    log ()   |   one synthetic code block
        if (nodeElementType == JavaScriptTypes.IDENTIFIER_NAME
            || node.getPsi() instanceof JavaScriptExpression) {
            // WRAPPING_CALL_CHAIN_DOT true keeps a break before the dot and joins after it, giving
            // "console\n.log"; false does the opposite and gives "console.\nlog".
            if (rightType == JavaScriptTypes.DOT) { // set dot place
                setCallChainDotSpace(customSettings.WRAPPING_CALL_CHAIN_DOT);
            } else if (leftType == JavaScriptTypes.DOT) { // set dot place
                setCallChainDotSpace(!customSettings.WRAPPING_CALL_CHAIN_DOT);
            } else {
                // this element is either a statement or expression
                PsiElement treeParent = node.getTreeParent().getPsi();
                if (treeParent instanceof JavaScriptCallExpression) {
                    // if this element is in a call expression, delegate to method visitCallExpression
                    visitCallExpression();
                } else if (treeParent instanceof JavaScriptMemberExpression) {
                    // if this element is in a member expression, delegate to method visitMemberExpression
                    visitMemberExpression((JavaScriptMemberExpression) treeParent);
                } else {
                    // dispatch to the matching visit method of this element
                    node.getPsi().accept(this);
                }
            }
        } else if (nodeElementType == JavaScriptTypes.DOT && leftType == JavaScriptTypes.DOT) {
            // Two consecutive dots inside a dot node are forced together with no space and no line
            // break.
            forceSingleSpace(false);
        }
    }

    /**
     * True when the right node is a function declaration type or one of CLASS_TYPES.
     */
    private boolean isFunctionOrClassTypes() {
        return FormatUtil.isFunctionDeclarationType(rightType) || CLASS_TYPES.contains(rightType);
    }


    /**
     * Besides real negate expressions, this also matches any expression whose text begins with
     * '!', such as "!a && b"; a left '!' is excluded so that "!!x" is handled by
     * visitUnaryNegateExpression.
     */
    private boolean isUnaryNegateExpressionBeforeSpacing() {
        return (rightNode.getPsi() instanceof JavaScriptUnaryNegateExpression
            || (rightNode.getPsi() instanceof JavaScriptExpression
                && rightNode.getText() != null && rightNode.getText().startsWith("!")))
            && leftType != JavaScriptTypes.BANG;
    }

    /**
     * Calculate BlankLine after Import block
     *
     * @return min blank line count
     */
    private int calculateAfterImportBlankLines() {
        // Function or class following the import block
        if (FormatUtil.isFunctionDeclarationType(rightType)) {
            // A setting counts blank lines, so 1 is added to get line feeds, and 0 stays 0, which
            // requires no line break; for example BLANK_LINES_AFTER_IMPORTS 1 and
            // BLANK_LINES_AROUND_FUNCTION 2 give max 2, so 3 line feeds. When the right node is
            // neither a function nor a class type, import followed by import needs 1 line feed and
            // anything else needs BLANK_LINES_AFTER_IMPORTS + 1, even when that setting is 0.
            int minLineFeeds = Math.max(commonSettings.BLANK_LINES_AFTER_IMPORTS,
                customSettings.BLANK_LINES_AROUND_FUNCTION);
            return minLineFeeds > 0 ? minLineFeeds + 1 : minLineFeeds;
        }

        // A class type after imports uses the larger of the import and class blank-line settings.
        if (FormatUtil.isClassType(rightType)) {
            int minLineFeeds = Math.max(commonSettings.BLANK_LINES_AFTER_IMPORTS,
                commonSettings.BLANK_LINES_AROUND_CLASS);

            return minLineFeeds > 0 ? minLineFeeds + 1 : minLineFeeds;
        }

        // import to import, the min BLANK_LINES_AFTER_IMPORTS is 1
        return rightType == JavaScriptTypes.IMPORT_DECLARATION ? 1 :
                commonSettings.BLANK_LINES_AFTER_IMPORTS + 1;
    }

    /**
     * Calculate Blank line after class block
     *
     * @return min blank line count
     */
    private int calculateAfterClassBlankLines() {
        // Starts from 0, which calculateBlankLinesAfter returns as-is before an empty statement.
        int minLineFeeds = 0;
        if (FormatUtil.isFunctionDeclarationType(rightType)) {
            // A function right after a class uses the larger of the class and function settings,
            // plus 1 when it is positive.
            minLineFeeds = Math.max(commonSettings.BLANK_LINES_AROUND_CLASS, customSettings.BLANK_LINES_AROUND_FUNCTION);
            return minLineFeeds > 0 ? minLineFeeds + 1 : minLineFeeds;
        }
        // Other right nodes fall back to BLANK_LINES_AROUND_CLASS through
        // calculateBlankLinesAfter.
        return calculateBlankLinesAfter(minLineFeeds, commonSettings.BLANK_LINES_AROUND_CLASS);
    }

    /**
     * Calculate minLineFeeds around class
     *
     * @return min breakLines number.
     */
    private int calculateBeforeClassBlankLines() {
        // Line feeds required before a class declaration, chosen by the left type.
        int minLineFeeds = 0;
        if (FormatUtil.isFunctionDeclarationType(leftType)) {
            minLineFeeds = Math.max(commonSettings.BLANK_LINES_AROUND_CLASS, customSettings.BLANK_LINES_AROUND_FUNCTION);
            return minLineFeeds > 0 ? minLineFeeds + 1 : minLineFeeds;
        } else if (leftType == JavaScriptTypes.EXPORT || leftType == JavaScriptTypes.DECLARE_KEYWORD) {
            return minLineFeeds;
        } else if (leftType == JavaScriptTypes.OPENING_BRACE) {
            return minLineFeeds + 1;
        } else {
            // For example BLANK_LINES_AROUND_CLASS 1 gives 2 line feeds, while 0 gives 0.
            minLineFeeds = commonSettings.BLANK_LINES_AROUND_CLASS;
            return minLineFeeds > 0 ? minLineFeeds + 1 : minLineFeeds;
        }
    }

    /**
     * Calculate minLineFeeds after function
     *
     * @return min breakLines number.
     */
    private int calculateAfterFunctionBlankLines() {
        // Line feeds after a function declaration; a following class-like declaration uses the
        // larger of the class and function settings.
        int minLineFeeds = 0;
        if (CLASS_TYPES.contains(rightType)) {
            minLineFeeds = Math.max(commonSettings.BLANK_LINES_AROUND_CLASS, customSettings.BLANK_LINES_AROUND_FUNCTION);
            return minLineFeeds > 0 ? minLineFeeds + 1 : minLineFeeds;
        }
        return calculateBlankLinesAfter(minLineFeeds, customSettings.BLANK_LINES_AROUND_FUNCTION);
    }

    /**
     * A following ';' gets minLineFeeds, 0 from both callers, so it stays on the same line; a
     * closing brace gets one line feed; anything else gets the setting plus 1, or 0 when the
     * setting is 0.
     */
    private int calculateBlankLinesAfter(int minLineFeeds, int minLineFeedsInSetting) {
        if (rightType == JavaScriptTypes.EMPTY_STATEMENT) {
            return minLineFeeds;
        } else if (rightType == JavaScriptTypes.CLOSING_BRACE) {
            return minLineFeeds + 1;
        } else {
            return minLineFeedsInSetting > 0 ? minLineFeedsInSetting + 1 : minLineFeedsInSetting;
        }
    }

    /**
     * Calculate minLineFeeds before function
     *
     * @return min breakLines number.
     */
    private int calculateBeforeFunctionBlankLines() {
        // Unlike the class helpers, this always adds 1 outside export, default and declare, so
        // BLANK_LINES_AROUND_FUNCTION 0 still yields one line feed before a function.
        int minLineFeeds = 0;
        // After export, default or declare the function continues on the same line.
        if (leftType == JavaScriptTypes.EXPORT || leftType == JavaScriptTypes.DEFAULT ||
                leftType == JavaScriptTypes.DECLARE_KEYWORD) {
            return minLineFeeds;
        } else {
            minLineFeeds = customSettings.BLANK_LINES_AROUND_FUNCTION;
            return minLineFeeds + 1;
        }
    }

    /**
     * Calculate minLineFeeds before class
     *
     * @return min breakLines number.
     */
    private int calculateBeforeClassTypes() {
        // Line feeds before a CLASS_TYPES declaration: 0 after export, default or declare, 1 after
        // an opening brace, and BLANK_LINES_AROUND_CLASS + 1 otherwise, so 1 even when the setting
        // is 0.
        int minLineFeeds = 0;
        if (leftType == JavaScriptTypes.EXPORT || leftType == JavaScriptTypes.DEFAULT ||
                leftType == JavaScriptTypes.DECLARE_KEYWORD) {
            return minLineFeeds;
        } else if (leftType == JavaScriptTypes.OPENING_BRACE) {
            return minLineFeeds + 1;
        } else {
            minLineFeeds = commonSettings.BLANK_LINES_AROUND_CLASS;
            return minLineFeeds + 1;
        }
    }

    /**
     * Returns null when the parent was null or no rule produced a spacing.
     */
    public Spacing getResult() {
        return myResult;
    }

    /**
     * Exactly 0 or 1 spaces with no required line break; existing line breaks and blank lines are
     * still kept according to the common settings.
     */
    protected void setSingleSpace(boolean isNeedSpace) {
        int spaces = isNeedSpace ? 1 : 0;
        myResult = Spacing.createSpacing(spaces, spaces, 0, commonSettings.KEEP_LINE_BREAKS,
            commonSettings.KEEP_BLANK_LINES_IN_CODE);
    }

    /**
     * Like setSingleSpace, but existing line breaks are removed and no blank lines are kept, so
     * both sides end up on one line.
     */
    protected void forceSingleSpace(boolean isNeedSpace) {
        int spaces = isNeedSpace ? 1 : 0;
        myResult = Spacing.createSpacing(spaces, spaces, 0, false, 0);
    }

    @Override
    public void visitImportDeclaration(@NotNull JavaScriptImportDeclaration importDeclaration) {
        // Commas in an import are forced to one line, with spacing from the comma settings.
        if (rightType == JavaScriptTypes.COMMA) {
            forceSingleSpace(commonSettings.SPACE_BEFORE_COMMA);
        } else if (leftType == JavaScriptTypes.COMMA) {
            forceSingleSpace(commonSettings.SPACE_AFTER_COMMA);
            // import XXX from 'YYY': only set the space to 'from' , the other space setting in 'import'
        } else if (rightType == JavaScriptTypes.FROM_CLAUSE) {
            // An import longer than the right margin, without named-import braces, and with ES6
            // import wrapping enabled moves 'from' onto the next line; otherwise 'from' gets one
            // forced space.
            if (isOverlong(importDeclaration)
                && PsiTreeUtil.findChildOfType(importDeclaration, JavaScriptNamedImports.class) == null
                && WrapType.byLegacyRepresentation(customSettings.WRAPPING_ES6_IMPORT_EXPORT)
                != WrapType.NONE) {
                myResult = Spacing.createSpacing(1, 1, 1, false, 0);
                return;
            }
            forceSingleSpace(true);
        } else if (rightType != JavaScriptTypes.SEMI_COLON) {
            LOG.debug("Set single space in import declaration");
            forceSingleSpace(true);
        } else {
            LOG.debug("Set single space in import declaration");
            forceSingleSpace(false);
        }
    }

    @Override
    public void visitImportedBinding(@NotNull JavaScriptImportedBinding importedBinding) {
        // One forced space on both sides of 'as' in "a as b".
        if (leftType == JavaScriptTypes.AS || rightType == JavaScriptTypes.AS) {
            forceSingleSpace(true);
        }
    }

    @Override
    public void visitNamedImports(@NotNull JavaScriptNamedImports namedImports) {
        // WRAPPING_ES6_IMPORT_EXPORT is a legacy int turned into a WrapType; any type not listed
        // below leaves the result unset and only logs.
        WrapType wrapType = WrapType.byLegacyRepresentation(customSettings.WRAPPING_ES6_IMPORT_EXPORT);
        if (wrapType == WrapType.NONE) {
            visitImportExportBracesContentNoneWrap();
        } else if (wrapType == WrapType.NORMAL) {
            // The length check uses the whole enclosing import declaration, not just the braces; a
            // null parent counts as not overlong.
            visitImportExportBracesContentNormalWrap(isOverlong(PsiTreeUtil.getParentOfType(
                namedImports, JavaScriptImportDeclaration.class)));
        } else if (wrapType == WrapType.CHOP_DOWN_IF_LONG) {
            visitImportExportBracesContentChopDownIfLong(isOverlong(PsiTreeUtil.getParentOfType(
                namedImports, JavaScriptImportDeclaration.class)), JavaScriptTypes.IMPORTED_BINDING);
        } else if (wrapType == WrapType.ALWAYS) {
            visitImportExportBracesContentAlwaysWrap(JavaScriptTypes.IMPORTED_BINDING);
        } else {
            LOG.debug("Visit named imports by wrap type");
        }
    }

    /**
     * Used for non-brace pairs inside wrapped braces: commas follow the comma settings with forced
     * spacing, and other pairs get one space while keeping line breaks.
     */
    private void visitImportExportBracesContentDefault() {
        if (rightType == JavaScriptTypes.COMMA) {
            forceSingleSpace(commonSettings.SPACE_BEFORE_COMMA);
        } else if (leftType == JavaScriptTypes.COMMA) {
            forceSingleSpace(commonSettings.SPACE_AFTER_COMMA);
        } else {
            setSingleSpace(true);
        }
    }

    /**
     * A null element is never overlong; otherwise the full text length, including any line breaks
     * already present, is compared with the right margin for the element's language, so a
     * 130-character import against a margin of 120 is overlong.
     */
    private boolean isOverlong(@Nullable PsiElement sourceElement) {
        return Optional.ofNullable(sourceElement).filter(element -> {
            return element.getTextLength()
                > commonSettings.getRootSettings().getRightMargin(element.getLanguage());
        }).isPresent();
    }

    /**
     * Everything here is forced, so brace contents collapse onto one line; the two brace
     * boundaries use SPACE_WITHIN_ES6_IMPORT_EXPORT_BRACES.
     */
    private void visitImportExportBracesContentNoneWrap() {
        // none wrap situation, only set the space in two brace
        if (leftType == JavaScriptTypes.OPENING_BRACE || rightType == JavaScriptTypes.CLOSING_BRACE) {
            forceSingleSpace(customSettings.SPACE_WITHIN_ES6_IMPORT_EXPORT_BRACES);
        } else if (leftType == JavaScriptTypes.COMMA) {
            // named import special comma
            // if exits empty spaces need to turn to one space
            forceSingleSpace(commonSettings.SPACE_AFTER_COMMA);
        } else if (rightType == JavaScriptTypes.COMMA) {
            forceSingleSpace(commonSettings.SPACE_BEFORE_COMMA);
        } else {
            forceSingleSpace(true);
        }
    }

    /**
     * Normal wrap only changes layout when overlong: both brace boundaries get a line feed and the
     * items in between keep their own line breaks.
     */
    private void visitImportExportBracesContentNormalWrap(boolean isOverlong) {
        if (isOverlong) {
            if (leftType == JavaScriptTypes.OPENING_BRACE || rightType == JavaScriptTypes.CLOSING_BRACE) {
                myResult = Spacing.createSpacing(0, 0, 1, false, 0);
            } else {
                visitImportExportBracesContentDefault();
            }
        } else {
            visitImportExportBracesContentNoneWrap();
        }
    }

    /**
     * Chop-down adds a line feed after each comma that precedes an item of itemType, so every item
     * gets its own line once the declaration is overlong.
     */
    private void visitImportExportBracesContentChopDownIfLong(boolean isOverlong, @NotNull IElementType itemType) {
        if (isOverlong) {
            if (leftType == JavaScriptTypes.OPENING_BRACE || rightType == JavaScriptTypes.CLOSING_BRACE
                || (leftType == JavaScriptTypes.COMMA && rightType == itemType)) {
                myResult = Spacing.createSpacing(0, 0, 1, false, 0);
            } else {
                visitImportExportBracesContentDefault();
            }
        } else {
            visitImportExportBracesContentNoneWrap();
        }
    }

    /**
     * Always-wrap puts braces and every item on separate lines, whatever the length.
     */
    private void visitImportExportBracesContentAlwaysWrap(@NotNull IElementType elementType) {
        if (leftType == JavaScriptTypes.OPENING_BRACE || rightType == JavaScriptTypes.CLOSING_BRACE
            || (leftType == JavaScriptTypes.COMMA && rightType == elementType)) {
            myResult = Spacing.createSpacing(0, 0, 1, false, 0);
        } else {
            visitImportExportBracesContentDefault();
        }
    }

    @Override
    public void visitFromClause(@NotNull JavaScriptFromClause fromClause) {
        // Every pair inside a from clause, such as "from 'x'", gets one forced space.
        forceSingleSpace(true);
    }

    @Override
    public void visitObjectLiteral(@NotNull JavaScriptObjectLiteral objectLiteral) {
        // Empty "{}" is forced together with no space.
        if (isMatchingPair(JavaScriptTypes.OPENING_BRACE, JavaScriptTypes.CLOSING_BRACE)) {
            myResult = Spacing.createSpacing(0, 0, 0, false, 0);
        } else if (PsiTreeUtil.getParentOfType(objectLiteral, JavaScriptExportDefaultAssignment.class) != null) {
            if (rightType == JavaScriptTypes.CLOSING_BRACE
                || (leftType == JavaScriptTypes.OPENING_BRACE && rightType == JavaScriptTypes.PROPERTY_DEFINITION)) {
                myResult = Spacing.createSpacing(0, 0, 1, false, 0);
            } else {
                setCommaSpace();
            }
        } else if (leftType == JavaScriptTypes.OPENING_BRACE || rightType == JavaScriptTypes.CLOSING_BRACE) {
            // Brace boundaries of other object literals use SPACE_WITHIN_OBJECT_LITERAL_BRACES;
            // pairs not next to a brace or comma are left unset.
            setSingleSpace(customSettings.SPACE_WITHIN_OBJECT_LITERAL_BRACES);
        } else {
            setCommaSpace();
        }
    }

    @Override
    public void visitArrayLiteral(@NotNull JavaScriptArrayLiteral arrayLiteral) {
        // Empty "[]" is forced together; with SPACE_WITHIN_ARRAY_BRACKETS false, "[ 1, 2 ]"
        // becomes "[1, 2]".
        if (isMatchingPair(JavaScriptTypes.OPENING_BRACKET, JavaScriptTypes.CLOSING_BRACKET)) {
            myResult = Spacing.createSpacing(0, 0, 0, false, 0);
        } else if (isMatchingPair(JavaScriptTypes.OPENING_BRACKET, JavaScriptTypes.ELEMENT_LIST)) {
            setSingleSpace(customSettings.SPACE_WITHIN_ARRAY_BRACKETS);
        } else if (isMatchingPair(JavaScriptTypes.ELEMENT_LIST, JavaScriptTypes.CLOSING_BRACKET)) {
            setSingleSpace(customSettings.SPACE_WITHIN_ARRAY_BRACKETS);
        } else {
            // Any other pair in an array literal gets no spaces but keeps existing line breaks.
            myResult = Spacing.createSpacing(0, 0, 0, commonSettings.KEEP_LINE_BREAKS,
                commonSettings.KEEP_BLANK_LINES_IN_CODE);
        }
    }

    @Override
    public void visitElementList(@NotNull JavaScriptElementList elementList) {
        // One space after an elision and none before it; other pairs are left unset.
        if (leftType == JavaScriptTypes.ELISION) {
            setSingleSpace(true);
        } else if (rightType == JavaScriptTypes.ELISION) {
            setSingleSpace(false);
        }
    }

    @Override
    public void visitClassDeclaration(@NotNull JavaScriptClassDeclaration classDeclaration) {
        visitClass();
    }

    @Override
    public void visitClassExpression(@NotNull JavaScriptClassExpression classExpression) {
        visitClass();
    }

    /**
     * Shared by class declarations and expressions; the order matters because a pair whose right
     * node is '{' must reach the brace rule before the generic brace and member rules below.
     */
    protected void visitClass() {
        if (rightType == JavaScriptTypes.OPENING_BRACE) {
            // The dependent range runs from the start of the class to the end of the header, so
            // NEXT_LINE_IF_WRAPPED moves '{' down only when the header spans several lines.
            TextRange dependentRange
                = new TextRange(myParent.getStartOffset(), leftNode.getTextRange().getEndOffset());
            setBraceSpace(commonSettings.SPACE_BEFORE_CLASS_LBRACE,
                customSettings.CLASS_BRACE_STYLE, dependentRange);
        } else if (leftType == JavaScriptTypes.CLASS || leftType == JavaScriptTypes.DEFAULT
            || leftType == JavaScriptTypes.EXTENDS) {
            forceSingleSpace(true);
        } else if (leftType == JavaScriptTypes.OPENING_BRACE || rightType == JavaScriptTypes.CLOSING_BRACE) {
            // After '{' and before '}' of the class body a line feed is always required.
            myResult = Spacing.createSpacing(0, 0, 1, false, 0);
        } else if (rightType == JavaScriptTypes.EXTENDS) {
            // One space before 'extends'; line breaks are kept but no blank lines.
            myResult = Spacing.createSpacing(1, 1, 0, commonSettings.KEEP_LINE_BREAKS, 0);
        } else if (rightType == JavaScriptTypes.TYPE_ARGUMENTS) {
            setSingleSpace(false);
        } else if (isTheElementType(leftNode, JavaScriptTypes.FIELD_DEFINITION)) {
            int minLineFeeds = calculateAfterFieldDefinitionBlankLine();
            myResult = Spacing.createSpacing(0, 0, minLineFeeds + 1, commonSettings.KEEP_LINE_BREAKS, Math.max(
                commonSettings.KEEP_BLANK_LINES_IN_CODE, minLineFeeds));
        } else if (isClassMethod(leftNode)) {
            int minLineFeeds = calculateAfterMethodDefinitionBlankLine();
            myResult = Spacing.createSpacing(0, 0, minLineFeeds + 1, commonSettings.KEEP_LINE_BREAKS, Math.max(
                commonSettings.KEEP_BLANK_LINES_IN_CODE, minLineFeeds));
        } else if (isTheElementType(leftNode, JavaScriptTypes.SEMI_COLON)) {
            updateElementTypeResult();
        } else {
            setCommaSpace();
        }
    }

    /**
     * Chooses blank lines after an element ending in ';' from the right element's content: field
     * and method settings, or 0 for anything else.
     */
    private void updateElementTypeResult() {
        int minLineFeeds;
        if (isTheElementType(rightNode, JavaScriptTypes.FIELD_DEFINITION)) {
            minLineFeeds = commonSettings.BLANK_LINES_AROUND_FIELD;
        } else if (isTheElementType(rightNode, JavaScriptTypes.METHOD_DEFINITION)) {
            minLineFeeds = commonSettings.BLANK_LINES_AROUND_METHOD;
        } else {
            minLineFeeds = 0;
        }

        // 0 stays 0, which requires no line break, unlike the field and method branches of
        // visitClass, which always add 1.
        minLineFeeds = minLineFeeds > 0 ? minLineFeeds + 1 : minLineFeeds;
        myResult = Spacing.createSpacing(0, 0, minLineFeeds, commonSettings.KEEP_LINE_BREAKS,
            Math.max(commonSettings.KEEP_BLANK_LINES_IN_CODE, minLineFeeds));
    }

    @Override
    public void visitFieldDefinition(@NotNull JavaScriptFieldDefinition fieldDefinition) {
        // Space around '=' in a field initializer, such as "x = 1".
        if (rightType == JavaScriptTypes.INITIALIZER) {
            setSingleSpace(commonSettings.SPACE_AROUND_ASSIGNMENT_OPERATORS);
        }
    }

    @Override
    public void visitConstructorDeclaration(@NotNull JavaScriptConstructorDeclaration constructorDeclaration) {
        // The keyword is tested first, so "constructor (a)" always becomes "constructor(a)" and
        // SPACE_BEFORE_METHOD_PARENTHESES never applies after it.
        if (leftType == JavaScriptTypes.CONSTRUCTOR_KEYWORD) {
            forceSingleSpace(false);
        } else if (rightType == JavaScriptTypes.SEMI_COLON) {
            setSingleSpace(false);
        } else if (rightType == JavaScriptTypes.BLOCK_STATEMENT) {
            // The dependent range is only the node just before the body, so NEXT_LINE_IF_WRAPPED
            // depends on whether that node spans lines.
            setBraceSpace(commonSettings.SPACE_BEFORE_METHOD_LBRACE, commonSettings.METHOD_BRACE_STYLE,
                leftNode.getTextRange());
        } else {
            visitFunctionCallHead();
        }
    }

    /**
     * Spacing around a function's parentheses: before '(' except after the 'function' keyword,
     * empty "()" forced tight, inside the parentheses by setting, and generic type parameters
     * attached on both sides.
     */
    protected void visitFunctionCallHead() {
        // after Constructor or function name -> set space for ()
        if (rightType == JavaScriptTypes.OPEN_PARENTHESIS && leftType != JavaScriptTypes.FUNCTION) {
            setSingleSpace(commonSettings.SPACE_BEFORE_METHOD_PARENTHESES);
        } else if (leftType == JavaScriptTypes.OPEN_PARENTHESIS && rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            forceSingleSpace(false);
        } else if (leftType == JavaScriptTypes.OPEN_PARENTHESIS || rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            setSingleSpace(commonSettings.SPACE_WITHIN_METHOD_PARENTHESES);
        } else if (leftType == JavaScriptTypes.GENERIC_TYPE_PARAMETERS
            || rightType == JavaScriptTypes.GENERIC_TYPE_PARAMETERS) {
            forceSingleSpace(false);
        }
    }

    /**
     * For a return type, as in "foo(): T", the space after ':' is forced from SPACE_AFTER_COLON
     * and the space before ':' or the annotation from SPACE_BEFORE_TYPE_COLON; other pairs go to
     * visitFunctionCallHead.
     */
    protected void visitCallSignature() {
        if (leftType == JavaScriptTypes.COLON) {
            forceSingleSpace(commonSettings.SPACE_AFTER_COLON);
        } else if (rightType == JavaScriptTypes.COLON || rightType == JavaScriptTypes.TYPE_ANNOTATION) {
            forceSingleSpace(customSettings.SPACE_BEFORE_TYPE_COLON);
        } else {
            visitFunctionCallHead();
        }
    }

    /**
     * Checks only the direct children of node, not node itself or deeper levels; a null node gives
     * false.
     */
    protected boolean isTheElementType(ASTNode node, IElementType type) {
        if (node == null) {
            return false;
        }
        ASTNode astNode = node.getFirstChildNode();
        while (astNode != null) {
            if (astNode.getElementType() == type) {
                return true;
            }
            astNode = astNode.getTreeNext();
        }
        return false;
    }

    /**
     * Returns blank lines, not line feeds; callers add 1. A method after a field uses the larger
     * of the two settings, and a closing brace needs none.
     */
    protected int calculateAfterFieldDefinitionBlankLine() {
        int minLineFeeds;
        if (isClassMethod(rightNode)) {
            minLineFeeds = Math.max(commonSettings.BLANK_LINES_AROUND_FIELD, commonSettings.BLANK_LINES_AROUND_METHOD);
        } else if (rightType != JavaScriptTypes.CLOSING_BRACE) {
            minLineFeeds = commonSettings.BLANK_LINES_AROUND_FIELD;
        } else {
            minLineFeeds = 0;
        }
        return minLineFeeds;
    }

    /**
     * Mirror of calculateAfterFieldDefinitionBlankLine for a method on the left.
     */
    private int calculateAfterMethodDefinitionBlankLine() {
        int minLineFeeds;
        if (isTheElementType(rightNode, JavaScriptTypes.FIELD_DEFINITION)) {
            minLineFeeds = Math.max(commonSettings.BLANK_LINES_AROUND_FIELD, commonSettings.BLANK_LINES_AROUND_METHOD);
        } else if (rightType != JavaScriptTypes.CLOSING_BRACE) {
            minLineFeeds = commonSettings.BLANK_LINES_AROUND_METHOD;
        } else {
            minLineFeeds = 0;
        }

        return minLineFeeds;
    }

    /**
     * Constructors count as methods for blank-line rules.
     */
    private boolean isClassMethod(ASTNode node) {
        return isTheElementType(node, JavaScriptTypes.METHOD_DEFINITION)
            || isTheElementType(node, JavaScriptTypes.CONSTRUCTOR_DECLARATION);
    }

    @Override
    public void visitBlockStatement(@NotNull JavaScriptBlockStatement javaScriptBlockStatement) {
        // javaScriptBlockStatement be { and } -> result to set spacing block
        processBlock(javaScriptBlockStatement.getNode());
    }

    /**
     * Branches are tried in order: one-line blocks, import boundaries, import to import, lines
     * after functions, and finally one line feed without keeping breaks.
     */
    protected void processBlock(ASTNode node) {
        boolean isKeepLineBreaks = commonSettings.KEEP_LINE_BREAKS;
        int keepBlankLinesInCode = commonSettings.KEEP_BLANK_LINES_IN_CODE;
        if (shouldHaveDependentLFSpacing()) {
            TextRange textRange = node.getTextRange();
            // Dependent on the whole block's range, so "{ return 1; }" stays on one line while a
            // block already spanning lines gets breaks at its braces.
            myResult = Spacing.createDependentLFSpacing(0, 1, textRange, isKeepLineBreaks, keepBlankLinesInCode);
        } else if (shouldHaveSpacingNearImport()) {
            // Two line feeds give one blank line between imports and other statements.
            myResult = Spacing.createSpacing(0, 0, 2, isKeepLineBreaks, keepBlankLinesInCode);
        } else if (isMatchingPair(JavaScriptTypes.IMPORT_DECLARATION, JavaScriptTypes.IMPORT_DECLARATION)) {
            myResult = getSpacingBetweenImports();
        } else if (shouldPlaceExtraLinesAroundMethod()) {
            // For example BLANK_LINES_AROUND_METHOD 1 gives 2 line feeds.
            int minLineFeeds = 1 + commonSettings.BLANK_LINES_AROUND_METHOD;
            myResult = Spacing.createSpacing(0, 0, minLineFeeds, isKeepLineBreaks, keepBlankLinesInCode);
        } else {
            // Default inside a block: each statement starts a new line and existing line breaks
            // are not kept.
            myResult = Spacing.createSpacing(0, 0, 1, false, keepBlankLinesInCode);
        }
    }

    /**
     * Check left and right node, function for class type of DependentLFSpacing.
     *
     * @return boolean.
     */
    private boolean shouldHaveDependentLFSpacing() {
        // A function declaration parent uses the simple-methods setting and any other block the
        // simple-blocks setting; only pairs touching a brace qualify.
        boolean isKeepOneLine = myParent.getPsi() instanceof JavaScriptFunctionDeclaration
            ? commonSettings.KEEP_SIMPLE_METHODS_IN_ONE_LINE
            : commonSettings.KEEP_SIMPLE_BLOCKS_IN_ONE_LINE;
        boolean isThereIsABrace = leftType == JavaScriptTypes.OPENING_BRACE
            || rightType == JavaScriptTypes.CLOSING_BRACE;
        return isKeepOneLine && isThereIsABrace;
    }

    /**
     * True at a boundary between an import and a non-import, except at the block's own braces.
     */
    private boolean shouldHaveSpacingNearImport() {
        return (leftType == JavaScriptTypes.IMPORT_DECLARATION
            && rightType != JavaScriptTypes.IMPORT_DECLARATION && rightType != JavaScriptTypes.CLOSING_BRACE)
            || (leftType != JavaScriptTypes.IMPORT_DECLARATION && leftType != JavaScriptTypes.OPENING_BRACE
            && rightType == JavaScriptTypes.IMPORT_DECLARATION);
    }

    /**
     * Exact match of both cached types in the given order.
     */
    private boolean isMatchingPair(IElementType left, IElementType right) {
        return left == leftType && right == rightType;
    }

    /**
     * Compares the part of each import's text before its first '.'; different prefixes give one
     * line feed, while equal prefixes or a text without any '.' give two, so two imports without
     * dots are separated by a blank line.
     */
    private Spacing getSpacingBetweenImports() {
        String fqn1 = leftNode.getPsi().getText();
        String fqn2 = rightNode.getPsi().getText();
        String rootPackage1 = fqn1 != null && fqn1.contains(".") ? fqn1.substring(0, fqn1.indexOf(".")) : null;
        String rootPackage2 = fqn2 != null && fqn2.contains(".") ? fqn2.substring(0, fqn2.indexOf(".")) : null;
        boolean isLineBreak = rootPackage1 != null && rootPackage2 != null && !rootPackage1.equals(rootPackage2);
        return Spacing.createSpacing(0, 0, isLineBreak ? 1 : 2, false, 0);
    }

    /**
     * True when the left node is a function declaration type and the right node is not an opening
     * brace.
     */
    private boolean shouldPlaceExtraLinesAroundMethod() {
        return (FormatUtil.isFunctionDeclarationType(leftType)
            && rightType != JavaScriptTypes.OPENING_BRACE)
            || (leftType == JavaScriptTypes.VARIABLE_STATEMENT
            && FormatUtil.isFunctionDeclarationType(leftType));
    }

    @Override
    public void visitFile(PsiFile file) {
        // At file level, 'export' is followed by one forced space, a trailing ';' or empty
        // statement is attached, and other pairs start a new line.
        if (leftType == JavaScriptTypes.EXPORT) {
            forceSingleSpace(true);
        } else if (rightType == JavaScriptTypes.EMPTY_STATEMENT || rightType == JavaScriptTypes.SEMI_COLON) {
            myResult = Spacing.createSpacing(0, 0, 0, false, 0);
        } else {
            myResult = Spacing.createSpacing(0, 0, 1, commonSettings.KEEP_LINE_BREAKS,
                commonSettings.KEEP_BLANK_LINES_IN_CODE);
        }
        super.visitFile(file);
    }

    @Override
    public void visitFunctionDeclaration(@NotNull JavaScriptFunctionDeclaration functionDeclaration) {
        // "function name" gets exactly one space.
        if (isMatchingPair(JavaScriptTypes.FUNCTION, JavaScriptTypes.IDENTIFIER_NAME)) {
            setSingleSpace(true);
        } else {
            visitFunctionDeclarationCommon();
        }
    }

    @Override
    public void visitFunctionXDeclaration(@NotNull JavaScriptFunctionXDeclaration functionXDeclaration) {
        // Generator declarations use the asterisk settings on both sides of '*' in "function*
        // name".
        if (isMatchingPair(JavaScriptTypes.FUNCTION, JavaScriptTypes.STAR)) {
            setSingleSpace(customSettings.SPACE_OTHER_BEFORE_ASTERISK_GENERATOR);
        } else if (isMatchingPair(JavaScriptTypes.STAR, JavaScriptTypes.IDENTIFIER_NAME)) {
            setSingleSpace(customSettings.SPACE_OTHER_AFTER_ASTERISK_GENERATOR);
        } else {
            visitFunctionDeclarationCommon();
        }
    }

    /**
     * Shared by function declarations, methods and async functions: brace before the body, ';'
     * attached, and other pairs through the call signature rules.
     */
    private void visitFunctionDeclarationCommon() {
        if (rightType == JavaScriptTypes.BLOCK_STATEMENT) {
            setBraceSpace(commonSettings.SPACE_BEFORE_METHOD_LBRACE, commonSettings.METHOD_BRACE_STYLE,
                leftNode.getTextRange());
        } else if (rightType == JavaScriptTypes.SEMI_COLON) {
            setSingleSpace(false);
        } else {
            visitCallSignature();
        }
    }

    /**
     * NEXT_LINE_IF_WRAPPED needs a range; with a null range it falls to the fixed branch, where
     * any style other than END_OF_LINE puts '{' on a new line.
     */
    protected void setBraceSpace(boolean isNeedSpaceSetting, int braceStyleSetting, TextRange textRange) {
        int spaces = isNeedSpaceSetting ? 1 : 0;
        // next line if wrapped: the line break depends on whether the given range spans several lines
        if (braceStyleSetting == CommonCodeStyleSettings.NEXT_LINE_IF_WRAPPED && textRange != null) {
            myResult = Spacing.createDependentLFSpacing(spaces, spaces, textRange,
                commonSettings.KEEP_LINE_BREAKS, commonSettings.KEEP_BLANK_LINES_IN_CODE);
        } else {
            // END_OF_LINE gives 0 line feeds, and with keepLineBreaks false an existing break
            // before '{' is removed; blank lines are capped by BLANK_LINES_BEFORE_METHOD_BODY for
            // every caller, not just methods.
            int lineBreaks = braceStyleSetting == CommonCodeStyleSettings.END_OF_LINE ? 0 : 1;
            myResult = Spacing.createSpacing(spaces, spaces, lineBreaks, false,
                commonSettings.BLANK_LINES_BEFORE_METHOD_BODY);
        }
    }

    @Override
    public void visitStatement(@NotNull JavaScriptStatement javaScriptStatement) {
        // Statements, expression statements and class elements attach their ';' with no space.
        if (rightType == JavaScriptTypes.SEMI_COLON) {
            setSingleSpace(false);
        }
    }

    @Override
    public void visitExpressionStatement(@NotNull JavaScriptExpressionStatement expressionStatement) {
        if (rightType == JavaScriptTypes.SEMI_COLON) {
            setSingleSpace(false);
        }
    }

    @Override
    public void visitClassElement(@NotNull JavaScriptClassElement classElement) {
        // add spacing for semi column in class block
        if (rightType == JavaScriptTypes.SEMI_COLON) {
            setSingleSpace(false);
        }
    }

    @Override
    public void visitVariableStatement(@NotNull JavaScriptVariableStatement variableStatement) {
        // The two checks are independent, so a pair matching both would take the semicolon rule.
        if (leftType == JavaScriptTypes.VAR
            || leftType == JavaScriptTypes.CONST
            || leftType == JavaScriptTypes.LET) {
            setSingleSpace(true);
        }
        if (rightType == JavaScriptTypes.SEMI_COLON) {
            // for statement need check before semicolon format setting
            if (myParent.getTreeParent() != null && myParent.getTreeParent().getPsi() instanceof JavaScriptForStatement) {
                setSingleSpace(commonSettings.SPACE_BEFORE_SEMICOLON);
            } else {
                setSingleSpace(false);
            }
        }
    }

    @Override
    public void visitVariableDeclarationList(@NotNull JavaScriptVariableDeclarationList declarationList) {
        // only set space for comma in variable declaration
        if (leftType == JavaScriptTypes.COMMA) {
            // Both checks can run, and the right-side comma check runs last.
            setSingleSpace(commonSettings.SPACE_AFTER_COMMA);
        }
        if (rightType == JavaScriptTypes.COMMA) {
            setSingleSpace(commonSettings.SPACE_BEFORE_COMMA);
        }
    }

    @Override
    public void visitVariableDeclaration(@NotNull JavaScriptVariableDeclaration variableDeclaration) {
        // Space around '=' in a declaration follows the assignment setting; a pair starting with
        // an IDENTIFIER token gets one space otherwise.
        if (rightType == JavaScriptTypes.INITIALIZER) {
            // set space around = in variable declaration
            setSingleSpace(commonSettings.SPACE_AROUND_ASSIGNMENT_OPERATORS);
        } else if (leftType == JavaScriptTypes.IDENTIFIER) {
            setSingleSpace(true);
        }
    }

    @Override
    public void visitInitializer(@NotNull JavaScriptInitializer javaScriptInitializer) {
        // Space after '=' inside an initializer.
        if (leftType == JavaScriptTypes.ASSIGN) {
            // set space around = in variable declaration
            setSingleSpace(commonSettings.SPACE_AROUND_ASSIGNMENT_OPERATORS);
        }
    }

    @Override
    public void visitExpression(@NotNull JavaScriptExpression javaScriptExpression) {
        // The left operator is preferred over the right one; for example in "a+b" the pair (a, +)
        // and the pair (+, b) both resolve to '+'.
        IElementType opSign = JavaScriptTokenTypes.OPERATIONS.contains(leftType) ? leftType
            : JavaScriptTokenTypes.OPERATIONS.contains(rightType) ? rightType : null;
        if (opSign != null) {
            // Keyword operators always need one space after them, as in "typeof x".
            if (leftType == JavaScriptTypes.DELETE || leftType == JavaScriptTypes.VOID
                || leftType == JavaScriptTypes.TYPEOF) {
                setSingleSpace(true);
            } else if (javaScriptExpression instanceof JavaScriptUnaryBitNegateExpression
                || javaScriptExpression instanceof JavaScriptUnaryNegateExpression) {
                setSingleSpace(false);
            } else {
                // For example with SPACE_AROUND_ADDITIVE_OPERATORS true, "a+b" becomes "a + b".
                setSingleSpace(getSpaceAroundOption(opSign));
            }
        }
    }

    private boolean getSpaceAroundOption(IElementType opSign) {
        // The first group that contains the operator decides; operators in no group fall back to
        // NEED_SPACE_BEFORE.
        if (JavaScriptTokenTypes.ADDITIVE_OPERATIONS.contains(opSign)) {
            return commonSettings.SPACE_AROUND_ADDITIVE_OPERATORS;
        } else if (JavaScriptTokenTypes.MULTIPLICATIVE_OPERATIONS.contains(opSign)) {
            return commonSettings.SPACE_AROUND_MULTIPLICATIVE_OPERATORS;
        } else if (JavaScriptTokenTypes.ASSIGNMENT_OPERATIONS.contains(opSign)) {
            return commonSettings.SPACE_AROUND_ASSIGNMENT_OPERATORS;
        } else if (JavaScriptTokenTypes.EQUALITY_OPERATIONS.contains(opSign)) {
            return commonSettings.SPACE_AROUND_EQUALITY_OPERATORS;
        } else if (JavaScriptTokenTypes.RELATIONAL_OPERATIONS.contains(opSign)) {
            return commonSettings.SPACE_AROUND_RELATIONAL_OPERATORS;
        } else if (JavaScriptTokenTypes.BITWISE_OPERATORS.contains(opSign)) {
            return commonSettings.SPACE_AROUND_BITWISE_OPERATORS;
        } else if (JavaScriptTokenTypes.LOGICAL_OPERATORS.contains(opSign)) {
            return commonSettings.SPACE_AROUND_LOGICAL_OPERATORS;
        } else if (JavaScriptTokenTypes.SHIFT_OPERATORS.contains(opSign)) {
            return commonSettings.SPACE_AROUND_SHIFT_OPERATORS;
        } else {
            return NEED_SPACE_BEFORE.contains(opSign);
        }
    }

    @Override
    public void visitUnaryPlusExpression(@NotNull JavaScriptUnaryPlusExpression unaryPlusExpression) {
        // set space for unary operator (+)
        if (leftType == JavaScriptTypes.PLUS) {
            setSingleSpace(commonSettings.SPACE_AROUND_UNARY_OPERATOR);
        }
    }

    @Override
    public void visitUnaryMinusExpression(@NotNull JavaScriptUnaryMinusExpression unaryMinusExpression) {
        // set space for unary operator (-)
        if (leftType == JavaScriptTypes.MINUS) {
            setSingleSpace(commonSettings.SPACE_AROUND_UNARY_OPERATOR);
        }
    }

    @Override
    public void visitUnaryNegateExpression(@NotNull JavaScriptUnaryNegateExpression unaryNegateExpression) {
        // set single space for unary negate operator (!)
        // set space in unaryNegateExpression, the expression is after negate operator
        if (leftType == JavaScriptTypes.BANG) {
            // Another negate expression after '!' stays attached, so "! !x" becomes "!!x".
            if (rightNode.getPsi() instanceof JavaScriptUnaryNegateExpression) {
                setSingleSpace(false); // 两个以上的感叹号 不加空格
            } else {
                // A '!' before a non-negate operand uses SPACE_AROUND_OPERATORS_AFTER_UNARY.
                setSingleSpace(customSettings.SPACE_AROUND_OPERATORS_AFTER_UNARY);
            }
        }
    }

    @Override
    public void visitPostIncrementExpression(@NotNull JavaScriptPostIncrementExpression incrementExpression) {
        // set space for unary operator (++)
        if (rightType == JavaScriptTypes.PLUS_PLUS) {
            setSingleSpace(commonSettings.SPACE_AROUND_UNARY_OPERATOR);
        }
    }

    @Override
    public void visitPostDecrementExpression(@NotNull JavaScriptPostDecrementExpression decrementExpression) {
        // set space for unary operator (--)
        if (rightType == JavaScriptTypes.MINUS_MINUS) {
            setSingleSpace(commonSettings.SPACE_AROUND_UNARY_OPERATOR);
        }
    }

    @Override
    public void visitArrowFunction(@NotNull JavaScriptArrowFunction arrowFunction) {
        // set space between parameters and arrow(=>),
        // and parameters and type_arguments, for example pageChange = <T>(a, b): T => {}
        // set space for {,} in "pageChange = <T>(a, b): T => {}"
        if (isMatchingPair(JavaScriptTypes.EQ_GT, JavaScriptTypes.BLOCK_STATEMENT)) {
            setBraceSpace(customSettings.SPACE_AROUND_OPERATORS_ARROW_FUNCTION,
                customSettings.FUNCTION_EXPRESSION_BRACE_STYLE, leftNode.getTextRange());
        } else if (leftType == JavaScriptTypes.EQ_GT || rightType == JavaScriptTypes.EQ_GT) {
            // (a, b)=>
            // setting in customSettings
            setSingleSpace(customSettings.SPACE_AROUND_OPERATORS_ARROW_FUNCTION);
        } else {
            visitCallSignature();
        }
    }

    @Override
    public void visitAsyncArrowFunction(@NotNull JavaScriptAsyncArrowFunction arrowFunction) {
        // async (abc) => {}  set space for between async and parameters ,
        // async <T>(abc): T => {}  set space for between async and type_arguments,
        // async abc => {}
        if (isBetweenAsyncAndParameters()) {
            // A bare parameter always needs one space, so right text "abc" gives "async abc"; only
            // a parenthesised list follows SPACE_BEFORE_PARENT_IN_ASYNC_ARROW_FUNCTION.
            setSingleSpace(customSettings.SPACE_BEFORE_PARENT_IN_ASYNC_ARROW_FUNCTION
                || !rightNode.getText().startsWith("("));
        } else if (isMatchingPair(JavaScriptTypes.EQ_GT, JavaScriptTypes.BLOCK_STATEMENT)) {
            setBraceSpace(customSettings.SPACE_AROUND_OPERATORS_ARROW_FUNCTION,
                customSettings.FUNCTION_EXPRESSION_BRACE_STYLE, leftNode.getTextRange());
        } else if (leftType == JavaScriptTypes.EQ_GT || rightType == JavaScriptTypes.EQ_GT) {
            // (a, b)=>
            // setting in customSettings
            setSingleSpace(customSettings.SPACE_AROUND_OPERATORS_ARROW_FUNCTION);
        } else {
            visitCallSignature();
        }
    }

    private boolean isBetweenAsyncAndParameters() {
        // True after 'async' when the right side is a parameter list, '(', an identifier or a
        // keyword from JavaScriptPsiCreator.KEYWORDS.
        return leftType == JavaScriptTypes.ASYNC
            && (rightType == JavaScriptTypes.ARROW_PARAMETER_LIST
            || rightType == JavaScriptTypes.OPEN_PARENTHESIS || rightType == JavaScriptTypes.IDENTIFIER
            || JavaScriptPsiCreator.KEYWORDS.contains(rightType));
    }

    @Override
    public void visitArrowParameterList(@NotNull JavaScriptArrowParameterList arrowParameterList) {
        // Empty "()" leaves the result unset.
        if (isMatchingPair(JavaScriptTypes.OPEN_PARENTHESIS, JavaScriptTypes.CLOSE_PARENTHESIS)) {
            // nothing to set for empty parentheses
        } else if (leftType == JavaScriptTypes.OPEN_PARENTHESIS || rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            setSingleSpace(commonSettings.SPACE_WITHIN_METHOD_PARENTHESES);
        } else if (leftType == JavaScriptTypes.DOT_DOT_DOT) {
            // "...rest" uses the setting for space after the spread dots.
            setSingleSpace(customSettings.SPACE_OTHER_AFTER_DOT_DOT_DOT);
        }
    }

    @Override
    public void visitConditionalExpression(@NotNull JavaScriptConditionalExpression conditionalExpression) {
        // "?" : ":"
        setSpacingForConditional();
    }


    protected void setSpacingForConditional() {
        // Branches are checked in order; in "a ? b : c" the pairs (a, ?), (?, b), (b, :) and (:,
        // c) use the before-quest, after-quest, before-colon and after-colon settings in turn.
        if (leftType == JavaScriptTypes.QMARK) {
            setSingleSpace(commonSettings.SPACE_AFTER_QUEST);
        } else if (rightType == JavaScriptTypes.QMARK) {
            setSingleSpace(commonSettings.SPACE_BEFORE_QUEST);
        } else if (leftType == JavaScriptTypes.COLON) {
            setSingleSpace(commonSettings.SPACE_AFTER_COLON);
        } else if (rightType == JavaScriptTypes.COLON) {
            // before colon symbol
            setSingleSpace(commonSettings.SPACE_BEFORE_COLON);
        }
    }

    @Override
    public void visitSwitchStatement(@NotNull JavaScriptSwitchStatement
        switchStatement) {
        // This is tested before the parenthesis rules, so "switch (" follows
        // SPACE_BEFORE_SWITCH_PARENTHESES.
        if (isMatchingPair(JavaScriptTypes.SWITCH, JavaScriptTypes.OPEN_PARENTHESIS)) {
            setSingleSpace(commonSettings.SPACE_BEFORE_SWITCH_PARENTHESES);
        } else if (leftType == JavaScriptTypes.CLOSE_PARENTHESIS) { // switch(x) []{}
            // Any pair after ')' is treated as the brace, with the range covering the switch
            // header, so under NEXT_LINE_IF_WRAPPED a multi-line header moves '{' down.
            TextRange dependentRange = new TextRange
                (myParent.getStartOffset(), leftNode.getTextRange().getEndOffset());
            setBraceSpace(commonSettings.SPACE_BEFORE_SWITCH_LBRACE, customSettings.BRACE_STYLE,
                dependentRange);
        } else if (leftType == JavaScriptTypes.OPEN_PARENTHESIS || rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            setSingleSpace(commonSettings.SPACE_WITHIN_SWITCH_PARENTHESES);
        }
    }

    @Override
    public void visitCaseBlock(
        @NotNull JavaScriptCaseBlock javaScriptCaseBlock) {
        // case clause can be one line in actual code
        if (leftType == JavaScriptTypes.OPENING_BRACE || rightType == JavaScriptTypes.CLOSING_BRACE) {
            // Dependent on the whole case block, so a block written on one line keeps its braces
            // inline.
            myResult = Spacing.createDependentLFSpacing(0, 1,
                javaScriptCaseBlock.getTextRange(), commonSettings.KEEP_LINE_BREAKS,
                commonSettings.KEEP_BLANK_LINES_IN_CODE);
        }

        // A default clause after the case clauses always starts a new line.
        if (isMatchingPair(JavaScriptTypes.CASE_CLAUSES, JavaScriptTypes.DEFAULT_CLAUSE)) {
            setLineBreakSpace(true);
        }
    }

    @Override
    public void visitCaseClauses(@NotNull JavaScriptCaseClauses caseClauses) {
        // Every pair inside the case clauses list is separated by a line feed.
        setLineBreakSpace(true);
    }

    @Override
    public void visitCaseClause(@NotNull JavaScriptCaseClause caseClause) {
        // The checks are independent and run in order, so the last matching one sets the result.
        if (leftType == JavaScriptTypes.CASE) {
            // CASE is first
            setSingleSpace(true);
        }
        if (rightType == JavaScriptTypes.COLON) {
            setSingleSpace(false);
        }
        // With CASE_STATEMENT_ON_NEW_LINE false, the statement after ':' stays on the same line
        // with one space unless the left node is a comment.
        if (leftType == JavaScriptTypes.COLON) {
            // IntelliJ Format : input true -> output true;
            // IntelliJ Format : input false -> output depend on caseBlock
            setLineBreakSpace(commonSettings.CASE_STATEMENT_ON_NEW_LINE);
        }
        // Anything after a statement inside a case clause starts a new line.
        if (leftNode.getPsi() instanceof JavaScriptStatement) {
            setLineBreakSpace(true);
        }

        if (rightType == JavaScriptTypes.BLOCK_STATEMENT) {
            // IntelliJ support one line block
            // IntelliJ BRACE_STYLE -> Ignore Case Statement to set the position of '{'
            TextRange dependentRange = new TextRange(
                myParent.getStartOffset(), leftNode.getTextRange().getEndOffset());
            // The range covers the clause from its start to the end of the node before the block.
            setBraceSpace(commonSettings.SPACE_BEFORE_SWITCH_LBRACE, customSettings.BRACE_STYLE, dependentRange);
        }
    }

    @Override
    public void visitDefaultClause(@NotNull JavaScriptDefaultClause defaultClause) {
        // default statement
        if (leftType == JavaScriptTypes.DEFAULT) {
            // "default:" keeps the colon attached.
            setSingleSpace(false);
        }
        if (leftType == JavaScriptTypes.COLON) {
            // Statements after "default:" follow the same new-line rule as case clauses.
            setLineBreakSpace(commonSettings.CASE_STATEMENT_ON_NEW_LINE);
        }
        if (rightType == JavaScriptTypes.BLOCK_STATEMENT) {
            // IntelliJ support one line block
            // BRACE_STYLE -> Ignore Case Statement to set the position of '{'
            TextRange dependentRange = new TextRange
                (myParent.getStartOffset(), leftNode.getTextRange().getEndOffset());
            setBraceSpace(commonSettings.SPACE_BEFORE_SWITCH_LBRACE, customSettings.BRACE_STYLE,
                dependentRange);
        }
    }

    @Override
    public void visitThrowStatement(@NotNull JavaScriptThrowStatement throwStatement) {
        // "throw x" gets one space, and "throw x;" attaches the ';'.
        if (leftType == JavaScriptTypes.THROW) {
            setSingleSpace(true);
        }
        if (rightType == JavaScriptTypes.SEMI_COLON) {
            // throw
            setSingleSpace(false);
        }
    }

    @Override
    public void visitTryStatement(@NotNull JavaScriptTryStatement tryStatement) {
        if (isMatchingPair(JavaScriptTypes.TRY, JavaScriptTypes.BLOCK_STATEMENT)) {
            // A null range means NEXT_LINE_IF_WRAPPED behaves like next line for "try {".
            setBraceSpace(commonSettings.SPACE_BEFORE_TRY_LBRACE, customSettings.BRACE_STYLE, null);
        } else if (rightType == JavaScriptTypes.CATCH_BLOCK) {
            // catch moves to a new line when configured or when a comment precedes it, since code
            // cannot follow a line comment.
            int breaks = commonSettings.CATCH_ON_NEW_LINE
                || JsParserDefinition.COMMENTS.contains(leftNode.getElementType()) ? 1 : 0;
            int spaces = commonSettings.SPACE_BEFORE_CATCH_KEYWORD ? 1 : 0;
            myResult = Spacing.createSpacing(spaces, spaces, breaks, commonSettings.KEEP_LINE_BREAKS,
                commonSettings.KEEP_BLANK_LINES_IN_CODE);
        } else if (rightType == JavaScriptTypes.FINALLY_BLOCK) {
            // Same rule as for catch, using the finally settings.
            int breaks = commonSettings.FINALLY_ON_NEW_LINE
                || JsParserDefinition.COMMENTS.contains(leftNode.getElementType()) ? 1 : 0;
            int spaces = commonSettings.SPACE_BEFORE_FINALLY_KEYWORD ? 1 : 0;
            myResult = Spacing.createSpacing(spaces, spaces, breaks, commonSettings.KEEP_LINE_BREAKS,
                commonSettings.KEEP_BLANK_LINES_IN_CODE);
        }
    }

    @Override
    public void visitCatchBlock(@NotNull JavaScriptCatchBlock catchBlock) {
        // The checks are independent, so for "catch ()" the within-parentheses rule runs last and
        // decides.
        if (leftType == JavaScriptTypes.CATCH) {
            // catch (
            setSingleSpace(commonSettings.SPACE_BEFORE_CATCH_PARENTHESES);
        }
        if (leftType == JavaScriptTypes.OPEN_PARENTHESIS || rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            // catch (er) {
            setSingleSpace(commonSettings.SPACE_WITHIN_CATCH_PARENTHESES);
        }

        if (rightType == JavaScriptTypes.BLOCK_STATEMENT) {
            // IntelliJ support one line block
            // IntelliJ BRACE_STYLE -> Ignore Catch Statement to set the position of '{'
            TextRange dependentRange = new TextRange(
                myParent.getStartOffset(), rightNode.getTextRange().getStartOffset());
            setBraceSpace(commonSettings.SPACE_BEFORE_CATCH_LBRACE, customSettings.BRACE_STYLE, dependentRange);
        }
    }

    @Override
    public void visitFinallyBlock(@NotNull JavaScriptFinallyBlock finallyBlock) {
        if (leftType == JavaScriptTypes.FINALLY) {// finally {
            // No range is passed, so NEXT_LINE_IF_WRAPPED puts the brace on a new line.
            setBraceSpace(commonSettings.SPACE_BEFORE_FINALLY_LBRACE, customSettings.BRACE_STYLE, null);
        }
    }

    @Override
    public void visitReturnStatement(@NotNull JavaScriptReturnStatement
        returnStatement) {
        // "return x" gets one space and "return;" none.
        if (leftType == JavaScriptTypes.RETURN && rightType != JavaScriptTypes.SEMI_COLON) {
            // return anything
            setSingleSpace(true);
        } else if (rightType == JavaScriptTypes.SEMI_COLON) {
            // return;
            setSingleSpace(false);
        }
    }

    @Override
    public void visitIfPart(@NotNull JavaScriptIfPart ifPart) {
        // Order matters: "if (" first, then inside the parentheses, then a non-block body after
        // ')' with one space, and finally '{' after ')' with the header as dependent range.
        if (isMatchingPair(JavaScriptTypes.IF, JavaScriptTypes.OPEN_PARENTHESIS)) {
            setSingleSpace(commonSettings.SPACE_BEFORE_IF_PARENTHESES);
        } else if (leftType == JavaScriptTypes.OPEN_PARENTHESIS || rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            setSingleSpace(commonSettings.SPACE_WITHIN_IF_PARENTHESES);
        } else if (isBetweenCloseParenthesisAndStatement()) {
            setSingleSpace(true);
        } else if (isMatchingPair(JavaScriptTypes.CLOSE_PARENTHESIS, JavaScriptTypes.BLOCK_STATEMENT)) {
            TextRange dependentRange
                = new TextRange(myParent.getStartOffset(), leftNode.getTextRange().getEndOffset());
            setBraceSpace(commonSettings.SPACE_BEFORE_IF_LBRACE, customSettings.BRACE_STYLE, dependentRange);
        }
    }

    private boolean isBetweenCloseParenthesisAndStatement() {
        // True for ')' followed by a non-block statement body, as in "if (a) return;".
        return leftType == JavaScriptTypes.CLOSE_PARENTHESIS
            && rightType != JavaScriptTypes.BLOCK_STATEMENT && rightNode.getPsi() instanceof JavaScriptStatement;
    }

    @Override
    public void visitElsePart(@NotNull JavaScriptElsePart elsePart) {
        // "else {" follows the else brace settings; any other statement after 'else' gets one
        // space.
        if (isMatchingPair(JavaScriptTypes.ELSE, JavaScriptTypes.BLOCK_STATEMENT)) {
            // set { space
            setBraceSpace(commonSettings.SPACE_BEFORE_ELSE_LBRACE, customSettings.BRACE_STYLE, null);
        } else if (leftType == JavaScriptTypes.ELSE) {
            // else and the statement
            setSingleSpace(true);
        }
    }

    @Override
    public void visitIfStatement(@NotNull JavaScriptIfStatement ifStatement) {
        // With ELSE_ON_NEW_LINE, 'else' starts a new line; otherwise it sits after '}' with
        // SPACE_BEFORE_ELSE_KEYWORD.
        if (rightType == JavaScriptTypes.ELSE || rightType == JavaScriptTypes.ELSE_PART) {
            if (commonSettings.ELSE_ON_NEW_LINE) { // ... \n return } \n else { ...
                myResult = Spacing.createSpacing(0, 0, 1, commonSettings.KEEP_LINE_BREAKS,
                    commonSettings.KEEP_BLANK_LINES_IN_CODE);
            } else {
                setSingleSpace(commonSettings.SPACE_BEFORE_ELSE_KEYWORD);
            }
        } else if (isMatchingPair(JavaScriptTypes.ELSE, JavaScriptTypes.IF_PART)) {
            // The one-space result is replaced by a line feed when SPECIAL_ELSE_IF_TREATMENT is
            // off, which puts the 'if' after 'else' on its own line.
            setSingleSpace(true);
            if (!commonSettings.SPECIAL_ELSE_IF_TREATMENT) {
                myResult = Spacing.createSpacing(0, 0, 1, commonSettings.KEEP_LINE_BREAKS,
                    commonSettings.KEEP_BLANK_LINES_IN_CODE);
            }
        }
    }

    private void setLineBreakSpace(boolean isNeedLineBreak) {
        // Always exactly one space when the pair stays on one line; a line feed is required when
        // requested or when the left node is a comment, so false and a non-comment left give "case
        // 1: foo();".
        int breaks = (isNeedLineBreak || JsParserDefinition.COMMENTS.contains(leftNode.getElementType())) ? 1 : 0;
        myResult = Spacing.createSpacing(1, 1, breaks, commonSettings.KEEP_LINE_BREAKS,
            commonSettings.KEEP_BLANK_LINES_IN_CODE);
    }

    @Override
    public void visitWhileStatement(@NotNull JavaScriptWhileStatement whileStatement) {
        // "while (" first, then the body brace with the header as range, then inside the
        // parentheses, then a non-block body with one space.
        if (isMatchingPair(JavaScriptTypes.WHILE, JavaScriptTypes.OPEN_PARENTHESIS)) {
            setSingleSpace(commonSettings.SPACE_BEFORE_WHILE_PARENTHESES);
        } else if (isMatchingPair(JavaScriptTypes.CLOSE_PARENTHESIS, JavaScriptTypes.BLOCK_STATEMENT)) {
            TextRange dependentRange
                = new TextRange(myParent.getStartOffset(), leftNode.getTextRange().getEndOffset());
            setBraceSpace(commonSettings.SPACE_BEFORE_WHILE_LBRACE, customSettings.BRACE_STYLE, dependentRange);
        } else if (leftType == JavaScriptTypes.OPEN_PARENTHESIS || rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            setSingleSpace(commonSettings.SPACE_WITHIN_WHILE_PARENTHESES);
        } else if (isBetweenCloseParenthesisAndStatement()) {
            setSingleSpace(true);
        }
    }

    @Override
    public void visitDoWhileStatement(@NotNull JavaScriptDoWhileStatement whileStatement) {
        // The space after 'do' is plain spacing from SPACE_BEFORE_DO_LBRACE; no brace style is
        // applied.
        if (leftType == JavaScriptTypes.DO) {
            setSingleSpace(commonSettings.SPACE_BEFORE_DO_LBRACE);
        } else if (rightType == JavaScriptTypes.WHILE) {
            // WHILE_ON_NEW_LINE puts the 'while' of a do-while on its own line after '}'.
            if (commonSettings.WHILE_ON_NEW_LINE) {
                myResult = Spacing.createSpacing(0, 0, 1,
                    commonSettings.KEEP_LINE_BREAKS, commonSettings.KEEP_BLANK_LINES_IN_CODE);
            } else {
                setSingleSpace(commonSettings.SPACE_BEFORE_WHILE_KEYWORD);
            }
        } else if (rightType == JavaScriptTypes.OPEN_PARENTHESIS) {
            setSingleSpace(commonSettings.SPACE_BEFORE_WHILE_PARENTHESES);
        } else if (leftType == JavaScriptTypes.OPEN_PARENTHESIS || rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            setSingleSpace(commonSettings.SPACE_WITHIN_WHILE_PARENTHESES);
        }
    }

    @Override
    public void visitWithStatement(@NotNull JavaScriptWithStatement withStatement) {
        // With statements use fixed spacing: one space after 'with', none inside the parentheses,
        // and always one space before '{'; unmatched pairs go to the base visitor.
        if (isMatchingPair(JavaScriptTypes.WITH, JavaScriptTypes.OPEN_PARENTHESIS)) {
            setSingleSpace(true);
        } else if (leftType == JavaScriptTypes.OPEN_PARENTHESIS || rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            setSingleSpace(false);
        } else if (isBetweenCloseParenthesisAndStatement()) {
            setSingleSpace(true);
        } else if (isMatchingPair(JavaScriptTypes.CLOSE_PARENTHESIS, JavaScriptTypes.BLOCK_STATEMENT)) {
            TextRange dependentRange
                = new TextRange(myParent.getStartOffset(), leftNode.getTextRange().getEndOffset());
            setBraceSpace(true, customSettings.BRACE_STYLE, dependentRange);
        } else {
            super.visitWithStatement(withStatement);
        }
    }

    @Override
    public void visitForStatement(@NotNull JavaScriptForStatement forStatement) {
        // In "for (;;)" the pair (;, ;) follows SPACE_BEFORE_SEMICOLON, while anything else after
        // ';' gets one space.
        if (leftType == JavaScriptTypes.SEMI_COLON) {
            if (rightType == JavaScriptTypes.SEMI_COLON) {
                // check the space before first semicolon
                setSingleSpace(commonSettings.SPACE_BEFORE_SEMICOLON);
            } else { // for (let a = 0; a < n; a++)
                setSingleSpace(true);
            }
        } else if (setSingleSpaceInForStatement()) {
            setSingleSpace(true); // for (let a = 0; a < n; a++)
        } else if (rightType == JavaScriptTypes.SEMI_COLON) {
            // check the space before first semicolon
            setSingleSpace(commonSettings.SPACE_BEFORE_SEMICOLON);
        } else if (isMatchingPair(JavaScriptTypes.FOR, JavaScriptTypes.OPEN_PARENTHESIS)) {
            setSingleSpace(commonSettings.SPACE_BEFORE_FOR_PARENTHESES);
        } else if (isMatchingPair(JavaScriptTypes.AWAIT, JavaScriptTypes.OPEN_PARENTHESIS)) {
            setSingleSpace(commonSettings.SPACE_BEFORE_FOR_PARENTHESES);
        } else if (isMatchingPair(JavaScriptTypes.CLOSE_PARENTHESIS, JavaScriptTypes.BLOCK_STATEMENT)) {
            TextRange dependentRange
                = new TextRange(myParent.getStartOffset(), leftNode.getTextRange().getEndOffset());
            setBraceSpace(commonSettings.SPACE_BEFORE_FOR_LBRACE, customSettings.BRACE_STYLE, dependentRange);
        } else if (leftType == JavaScriptTypes.OPEN_PARENTHESIS || rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            setSingleSpace(commonSettings.SPACE_WITHIN_FOR_PARENTHESES);
        }
    }

    private boolean setSingleSpaceInForStatement() {
        // Only tests the pair; the caller applies the space.
        return IN_OF_KEYWORDS.contains(leftType) || VARIABLE_KEYWORDS.contains(leftType)
            || IN_OF_KEYWORDS.contains(rightType) || isMatchingPair(JavaScriptTypes.FOR, JavaScriptTypes.AWAIT)
            || isBetweenCloseParenthesisAndStatement();
    }

    @Override
    public void visitDocComment(@NotNull JavaScriptDocComment comment) {
        // One space between a doc-comment asterisk and the tag that follows.
        if (isMatchingPair(JavaScriptDocTokenTypes.DOC_COMMENT_ASTERISK, JavaScriptDocTokenTypes.DOC_TAG)) {
            setSingleSpace(true);
        }
    }

    private void visitDocTag(@NotNull ASTNode node) {
        // visit already checks the type before calling this, so the guard only matters for other
        // callers.
        if (node.getElementType() != JavaScriptDocTokenTypes.DOC_TAG) {
            return;
        }
        if (isMatchingPair(JavaScriptDocTokenTypes.DOC_TAG_NAME, JavaScriptDocTokenTypes.DOC_TAG_VALUE)) {
            // Tag name and value are forced onto one line with one space.
            forceSingleSpace(true);
        }
    }

    @Override
    public void visitNewExpression(@NotNull JavaScriptNewExpression newExpression) {
        // "new Foo" gets one space; the argument list follows the method-call parentheses setting,
        // and other parenthesis pairs get none.
        if (leftType == JavaScriptTypes.NEW) {
            setSingleSpace(true);
        } else if (rightType == JavaScriptTypes.ARGUMENT_LIST) {
            // goToAnimate(arguments)
            setSingleSpace(commonSettings.SPACE_BEFORE_METHOD_CALL_PARENTHESES);
        } else if (leftType == JavaScriptTypes.OPEN_PARENTHESIS || rightType == JavaScriptTypes.OPEN_PARENTHESIS
            || rightType == JavaScriptTypes.CLOSE_PARENTHESIS || leftType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            setSingleSpace(false);
        }
    }

    @Override
    public void visitCallExpression(@NotNull JavaScriptCallExpression callExpression) {
        // Also reached from visitSyntheticCodeBlock when the grandparent is a call expression.
        visitCallExpression();
    }

    private void visitCallExpression() {
        // Before '(' uses SPACE_BEFORE_METHOD_CALL_PARENTHESES, and around the argument list
        // inside '(' ')' the within setting applies.
        if (rightType == JavaScriptTypes.OPEN_PARENTHESIS) { //goToAnimate(arguments)
            setSingleSpace(commonSettings.SPACE_BEFORE_METHOD_CALL_PARENTHESES);
        } else if (isMatchingPair(JavaScriptTypes.OPEN_PARENTHESIS, JavaScriptTypes.ARGUMENT_LIST)
            || isMatchingPair(JavaScriptTypes.ARGUMENT_LIST, JavaScriptTypes.CLOSE_PARENTHESIS)) {
            setSingleSpace(commonSettings.SPACE_WITHIN_METHOD_CALL_PARENTHESES);
        } else if (leftType == JavaScriptTypes.OPEN_PARENTHESIS || leftType == JavaScriptTypes.CLOSE_PARENTHESIS
            || rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            // setting noSpace between beforeLPRNT and afterRPRNT are conflict
            myResult = Spacing.createSpacing(0, 0, 0, false, 0);
        }
    }

    @Override
    public void visitParenthesizedExpression(@NotNull JavaScriptParenthesizedExpression parenthesizedExpression) {
        // Inside grouping parentheses the SPACE_WITHIN_PARENTHESES setting applies.
        if (leftType == JavaScriptTypes.OPEN_PARENTHESIS || rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            setSingleSpace(commonSettings.SPACE_WITHIN_PARENTHESES);
        }
    }

    @Override
    public void visitFunctionExpression(@NotNull JavaScriptFunctionExpression functionExpression) {
        // set space after function name in javaScriptFunctionExpression
        if (isMatchingPair(JavaScriptTypes.FUNCTION, JavaScriptTypes.OPEN_PARENTHESIS)) {
            // Anonymous "function (" follows SPACE_BEFORE_PARENT_IN_FUNCTION_EXPRESSION, and a
            // named expression gets one space before the name.
            setSingleSpace(customSettings.SPACE_BEFORE_PARENT_IN_FUNCTION_EXPRESSION);
        } else if (isMatchingPair(JavaScriptTypes.FUNCTION, JavaScriptTypes.IDENTIFIER_NAME)) {
            setSingleSpace(true);
        } else {
            visitFunctionExpressionCommon();
        }
    }

    /**
     * Like visitFunctionDeclarationCommon, but the body brace uses
     * FUNCTION_EXPRESSION_BRACE_STYLE.
     */
    private void visitFunctionExpressionCommon() {
        if (rightType == JavaScriptTypes.SEMI_COLON) {
            setSingleSpace(false);
        } else if (rightType == JavaScriptTypes.BLOCK_STATEMENT) {
            setBraceSpace(commonSettings.SPACE_BEFORE_METHOD_LBRACE, customSettings.FUNCTION_EXPRESSION_BRACE_STYLE,
                leftNode.getTextRange());
        } else {
            visitCallSignature();
        }
    }

    @Override
    public void visitFunctionXExpression(@NotNull JavaScriptFunctionXExpression functionXExpression) {
        // Star pairs come first, and a named generator's '(' follows
        // SPACE_BEFORE_METHOD_PARENTHESES.
        if (leftType == JavaScriptTypes.STAR || rightType == JavaScriptTypes.STAR) {
            setStarSpace();
        } else if (isMatchingPair(JavaScriptTypes.IDENTIFIER_NAME, JavaScriptTypes.OPEN_PARENTHESIS)) {
            setSingleSpace(commonSettings.SPACE_BEFORE_METHOD_PARENTHESES);
        } else {
            visitFunctionExpressionCommon();
        }
    }

    @Override
    public void visitObjectKeyValue(@NotNull JavaScriptObjectKeyValue objectKeyValue) {
        // "key: value" uses the key-value separator settings; '=' uses the assignment setting, and
        // any other ':' on the right is attached.
        if (isMatchingPair(JavaScriptTypes.KEY, JavaScriptTypes.COLON)) {
            setSingleSpace(customSettings.SPACE_OTHER_BEFORE_KEY_VALUE_SEPARATOR);
        } else if (leftType == JavaScriptTypes.COLON) {
            setSingleSpace(customSettings.SPACE_OTHER_AFTER_KEY_VALUE_SEPARATOR);
        } else if (isAroundAssign()) {
            setSingleSpace(commonSettings.SPACE_AROUND_ASSIGNMENT_OPERATORS);
        } else if (rightType == JavaScriptTypes.COLON) {
            setSingleSpace(false);
        }
    }

    @Override
    public void visitElision(@NotNull JavaScriptElision javaScriptElision) {
        // Both checks run, so the after-comma rule decides when both match.
        if (rightType == JavaScriptTypes.COMMA) {
            setSingleSpace(commonSettings.SPACE_BEFORE_COMMA);
        }
        if (leftType == JavaScriptTypes.COMMA) {
            setSingleSpace(commonSettings.SPACE_AFTER_COMMA);
        }
    }

    @Override
    public void visitCommaExpression(@NotNull JavaScriptCommaExpression commaExpression) {
        if (rightType == JavaScriptTypes.COMMA) {
            setSingleSpace(commonSettings.SPACE_BEFORE_COMMA);
        }
        if (leftType == JavaScriptTypes.COMMA) {
            setSingleSpace(commonSettings.SPACE_AFTER_COMMA);
        }
    }

    @Override
    public void visitMethodDefinition(@NotNull JavaScriptMethodDefinition methodDefinition) {
        // "*gen()" uses the star settings and "static foo" or "get x" gets one forced space; the
        // rest follows function declaration rules.
        if (leftType == JavaScriptTypes.STAR || rightType == JavaScriptTypes.STAR) {
            setStarSpace();
        } else if (JS_CLASS_MEMBER_ATTRIBUTE_KEYWORDS.contains(leftType)) {
            forceSingleSpace(true);
        } else {
            visitFunctionDeclarationCommon();
        }
    }

    @Override
    public void visitParameterList(@NotNull JavaScriptParameterList parameterList) {
        // Only commas between parameters are spaced here.
        setCommaSpace();
    }

    @Override
    public void visitExportDeclaration(@NotNull JavaScriptExportDeclaration exportDeclaration) {
        // One forced space after 'export', before '*' or the export clause, and in "* as".
        if (forceSingleSpaceInExportDeclaration()) {
            forceSingleSpace(true);
        } else if (rightType == JavaScriptTypes.COMMA) {
            setSingleSpace(commonSettings.SPACE_BEFORE_COMMA);
        } else if (leftType == JavaScriptTypes.COMMA) {
            setSingleSpace(commonSettings.SPACE_AFTER_COMMA);
        } else if (rightType == JavaScriptTypes.FROM_CLAUSE) {
            // A line feed before 'from' is required only for an overlong export without an export
            // clause when wrapping is not NONE, otherwise one space with no break.
            int minLineFeeds = isOverlong(exportDeclaration) && PsiTreeUtil.findChildOfType(exportDeclaration,
                JavaScriptExportClause.class) == null && WrapType.byLegacyRepresentation(
                customSettings.WRAPPING_ES6_IMPORT_EXPORT) != WrapType.NONE ? 1 : 0;
            myResult = Spacing.createSpacing(1, 1, minLineFeeds, false, 0);
        } else if (rightType == JavaScriptTypes.SEMI_COLON) {
            // The final ';' is forced onto the same line with no space.
            myResult = Spacing.createSpacing(0, 0, 0, false, 0);
        } else if (leftType == JavaScriptTypes.AS) {
            setSingleSpace(true);
        } else {
            LOG.debug("Visit export declaration to set single space");
        }
    }

    private boolean forceSingleSpaceInExportDeclaration() {
        return leftType == JavaScriptTypes.EXPORT || rightType == JavaScriptTypes.STAR
            || rightType == JavaScriptTypes.EXPORT_CLAUSE || isMatchingPair(JavaScriptTypes.STAR, JavaScriptTypes.AS);
    }

    @Override
    public void visitExportDefaultAssignment(@NotNull JavaScriptExportDefaultAssignment defaultAssignment) {
        // After 'default' one forced space; other pairs get one space but keep line breaks.
        if (leftType == JavaScriptTypes.DEFAULT) {
            forceSingleSpace(true);
        } else {
            setSingleSpace(true);
        }
    }

    @Override
    public void visitExportSpecifier(@NotNull JavaScriptExportSpecifier exportSpecifier) {
        // "a as b" gets one space on each side of 'as'; other pairs go to the base visitor.
        if (leftType == JavaScriptTypes.IDENTIFIER && rightType == JavaScriptTypes.AS) {
            setSingleSpace(true);
        } else if (leftType == JavaScriptTypes.AS && rightType == JavaScriptTypes.IDENTIFIER) {
            setSingleSpace(true);
        } else {
            super.visitExportSpecifier(exportSpecifier);
        }
    }

    @Override
    public void visitMemberExpression(@NotNull JavaScriptMemberExpression memberExpression) {
        // Order matters: brackets, '[' or a template literal attached, call parentheses, then the
        // dot rules only when this member expression is not directly inside an argument list.
        if (isWithinBrackets()) {
            setSingleSpace(commonSettings.SPACE_WITHIN_BRACKETS);
        } else if (rightType == JavaScriptTypes.OPENING_BRACKET || rightType == JavaScriptTypes.TEMPLATE_LITERAL) {
            setSingleSpace(false);
        } else if (rightType == JavaScriptTypes.OPEN_PARENTHESIS) {
            setSingleSpace(commonSettings.SPACE_BEFORE_METHOD_CALL_PARENTHESES);
        } else if (isMatchingPair(JavaScriptTypes.OPEN_PARENTHESIS, JavaScriptTypes.ARGUMENT_LIST)
            || isMatchingPair(JavaScriptTypes.ARGUMENT_LIST, JavaScriptTypes.CLOSE_PARENTHESIS)) {
            setSingleSpace(commonSettings.SPACE_WITHIN_METHOD_CALL_PARENTHESES);
        } else if (leftType == JavaScriptTypes.OPEN_PARENTHESIS || leftType == JavaScriptTypes.CLOSE_PARENTHESIS
            || rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            // setting noSpace between beforeLPRNT and afterRPRNT are conflict
            myResult = Spacing.createSpacing(0, 0, 0, false, 0);
        } else if (!(memberExpression.getContext() instanceof JavaScriptArgumentList)) {
            // special case: for dot at method calling position in code for example console.  assert
            if (rightType == JavaScriptTypes.DOT) {
                // Same dot placement as visitSyntheticCodeBlock: the WRAPPING_CALL_CHAIN_DOT
                // setting decides which side of '.' may keep a line break.
                setCallChainDotSpace(customSettings.WRAPPING_CALL_CHAIN_DOT);
            } else if (leftType == JavaScriptTypes.DOT) { // set dot place
                setCallChainDotSpace(!customSettings.WRAPPING_CALL_CHAIN_DOT);
            }
        }
    }

    private boolean isWithinBrackets() {
        // True at the inner boundary of '[' ']', as in "a[ i ]".
        return leftType == JavaScriptTypes.OPENING_BRACKET || rightType == JavaScriptTypes.CLOSING_BRACKET;
    }

    protected void setCallChainDotSpace(boolean isWrapDot) {
        // true keeps line breaks with no space; false forces the two sides together on one line.
        if (isWrapDot) {
            setSingleSpace(false);
        } else {
            forceSingleSpace(false);
        }
    }

    @Override
    public void visitArgumentList(@NotNull JavaScriptArgumentList argumentList) {
        // One space after ':' and none before it inside an argument; other pairs only get comma
        // spacing.
        if (leftType == JavaScriptTypes.COLON) {
            // space after colon in an argument
            setSingleSpace(true);
        } else if (rightType == JavaScriptTypes.COLON) {
            // no space before colon in an argument
            setSingleSpace(false);
        } else {
            setCommaSpace();
        }
    }

    @Override
    public void visitExportClause(@NotNull JavaScriptExportClause exportClause) {
        // Same wrap selection as visitNamedImports, with export specifiers as items; an unlisted
        // wrap type leaves the result unset without logging.
        WrapType wrapType = WrapType.byLegacyRepresentation(customSettings.WRAPPING_ES6_IMPORT_EXPORT);
        if (wrapType == WrapType.NONE) {
            visitImportExportBracesContentNoneWrap();
        } else if (wrapType == WrapType.NORMAL) {
            visitImportExportBracesContentNormalWrap(isOverlong(PsiTreeUtil.getParentOfType(
                exportClause, JavaScriptExportDeclaration.class)));
        } else if (wrapType == WrapType.CHOP_DOWN_IF_LONG) {
            visitImportExportBracesContentChopDownIfLong(isOverlong(PsiTreeUtil.getParentOfType(
                exportClause, JavaScriptExportDeclaration.class)), JavaScriptTypes.EXPORT_SPECIFIER);
        } else if (wrapType == WrapType.ALWAYS) {
            visitImportExportBracesContentAlwaysWrap(JavaScriptTypes.EXPORT_SPECIFIER);
        }
    }

    @Override
    public void visitSpreadExpression(@NotNull JavaScriptSpreadExpression spreadExpression) {
        // Spread, array rest and binding rest all use SPACE_OTHER_AFTER_DOT_DOT_DOT after '...'.
        if (leftType == JavaScriptTypes.DOT_DOT_DOT) {
            setSingleSpace(customSettings.SPACE_OTHER_AFTER_DOT_DOT_DOT);
        }
    }

    @Override
    public void visitArrayElementRest(@NotNull JavaScriptArrayElementRest arrayElementRest) {
        if (leftType == JavaScriptTypes.DOT_DOT_DOT) {
            setSingleSpace(customSettings.SPACE_OTHER_AFTER_DOT_DOT_DOT);
        }
    }

    @Override
    public void visitParameter(@NotNull JavaScriptParameter javaScriptParameter) {
        // Rest dots, a type annotation, and '=' of a default value are checked in that order.
        if (leftType == JavaScriptTypes.DOT_DOT_DOT) {
            setSingleSpace(customSettings.SPACE_OTHER_AFTER_DOT_DOT_DOT);
        } else if (rightType == JavaScriptTypes.TYPE_ANNOTATION) {
            setSingleSpace(customSettings.SPACE_BEFORE_TYPE_COLON);
        } else if (isAroundAssign()) {
            setSingleSpace(commonSettings.SPACE_AROUND_ASSIGNMENT_OPERATORS);
        }
    }

    private boolean isAroundAssign() {
        return leftType == JavaScriptTypes.ASSIGN || rightType == JavaScriptTypes.ASSIGN;
    }

    @Override
    public void visitDestructuringArray(@NotNull JavaScriptDestructuringArray destructuringArray) {
        // In "[, b]" the element after an elision follows SPACE_AFTER_COMMA; other pairs go to the
        // base visitor.
        if (leftType == JavaScriptTypes.ELISION && rightType == JavaScriptTypes.ARRAY_ELEMENT) {
            setSingleSpace(commonSettings.SPACE_AFTER_COMMA);
        } else {
            super.visitDestructuringArray(destructuringArray);
        }
    }

    @Override
    public void visitDestructuringParameter(@NotNull JavaScriptDestructuringParameter destructuringParameter) {
        // Like visitParameter, but without the default-value rule.
        if (leftType == JavaScriptTypes.DOT_DOT_DOT) {
            setSingleSpace(customSettings.SPACE_OTHER_AFTER_DOT_DOT_DOT);
        } else if (rightType == JavaScriptTypes.TYPE_ANNOTATION) {
            setSingleSpace(customSettings.SPACE_BEFORE_TYPE_COLON);
        } else {
            LOG.debug("Visit destructuring parameter to set single space");
        }
    }

    @Override
    public void visitBindingRestProperty(@NotNull JavaScriptBindingRestProperty bindingRestProperty) {
        if (leftType == JavaScriptTypes.DOT_DOT_DOT) {
            setSingleSpace(customSettings.SPACE_OTHER_AFTER_DOT_DOT_DOT);
        }
    }

    @Override
    public void visitYieldExpression(@NotNull JavaScriptYieldExpression yieldExpression) {
        // "yield* x" uses the generator asterisk settings.
        setStarSpace();
    }

    @Override
    public void visitAsyncGeneratorExpression(@NotNull JavaScriptAsyncGeneratorExpression generatorExpression) {
        // "async function*" gets one space after 'async', then the star settings, then the
        // function-expression rules.
        if (leftType == JavaScriptTypes.ASYNC) {
            setSingleSpace(true);
        } else if (leftType == JavaScriptTypes.STAR || rightType == JavaScriptTypes.STAR) {
            setStarSpace();
        } else {
            visitFunctionExpressionCommon();
        }
    }

    @Override
    public void visitAsyncFunctionDeclaration(@NotNull JavaScriptAsyncFunctionDeclaration functionDeclaration) {
        // One space after 'async' and between 'function' and the name; the rest follows function
        // declaration rules.
        if (leftType == JavaScriptTypes.ASYNC || isMatchingPair(JavaScriptTypes.FUNCTION, JavaScriptTypes.IDENTIFIER_NAME)) {
            setSingleSpace(true);
        } else {
            visitFunctionDeclarationCommon();
        }
    }

    @Override
    public void visitAsyncFunctionExpression(@NotNull JavaScriptAsyncFunctionExpression functionExpression) {
        // Same as visitFunctionExpression with 'async' added in front.
        if (leftType == JavaScriptTypes.ASYNC || isMatchingPair(JavaScriptTypes.FUNCTION, JavaScriptTypes.IDENTIFIER_NAME)) {
            setSingleSpace(true);
        } else if (isMatchingPair(JavaScriptTypes.FUNCTION, JavaScriptTypes.OPEN_PARENTHESIS)) {
            setSingleSpace(customSettings.SPACE_BEFORE_PARENT_IN_FUNCTION_EXPRESSION);
        } else {
            visitFunctionExpressionCommon();
        }
    }

    @Override
    public void visitTemplateInterpolation(@NotNull JavaScriptTemplateInterpolation templateInterpolation) {
        // "${ x }" inner spacing follows SPACE_WITHIN_INTERPOLATION_EXPRESSIONS.
        if (leftType == JavaScriptTypes.DOLLAR_OPENING_BRACE || rightType == JavaScriptTypes.CLOSING_BRACE) {
            setSingleSpace(customSettings.SPACE_WITHIN_INTERPOLATION_EXPRESSIONS);
        }
    }

    /**
     * Pairs without a comma are left unchanged, so callers relying on this for other pairs get no
     * result.
     */
    private void setCommaSpace() {
        if (leftType == JavaScriptTypes.COMMA) {
            setSingleSpace(commonSettings.SPACE_AFTER_COMMA);
        } else if (rightType == JavaScriptTypes.COMMA) {
            setSingleSpace(commonSettings.SPACE_BEFORE_COMMA);
        }
    }

    /**
     * Space after '*' follows the after-asterisk setting and space before it the before-asterisk
     * setting.
     */
    private void setStarSpace() {
        if (leftType == JavaScriptTypes.STAR) {
            setSingleSpace(customSettings.SPACE_OTHER_AFTER_ASTERISK_GENERATOR);
        } else if (rightType == JavaScriptTypes.STAR) {
            setSingleSpace(customSettings.SPACE_OTHER_BEFORE_ASTERISK_GENERATOR);
        }
    }

    @Override
    public void visitAsyncGeneratorDeclaration(@NotNull JavaScriptAsyncGeneratorDeclaration element) {
        // Async generator declarations and async methods share the same rules.
        visitAsyncFunction();
    }

    @Override
    public void visitAsyncMethod(@NotNull JavaScriptAsyncMethod element) {
        visitAsyncFunction();
    }

    /**
     * 'async' first, then the star, then static, get or set modifiers, and finally the function
     * declaration rules.
     */
    private void visitAsyncFunction() {
        if (leftType == JavaScriptTypes.ASYNC) {
            setSingleSpace(true);
        } else if (leftType == JavaScriptTypes.STAR || rightType == JavaScriptTypes.STAR) {
            setStarSpace();
        } else if (JS_CLASS_MEMBER_ATTRIBUTE_KEYWORDS.contains(leftType)) {
            forceSingleSpace(true);
        } else {
            visitFunctionDeclarationCommon();
        }
    }
}
