/*
 * Shared static predicates the formatter uses to classify nodes. Most of them test an element type
 * against fixed sets of function and class types, one checks the PSI for a function, and two check
 * for a neighbouring parenthesis. The parenthesis checks skip whitespace, comments, parameter and
 * argument lists, and error elements. No mutable state is kept; every set is built once when the
 * class loads.
 */
package com.huawei.ace.language.formatting;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.lang.JsParserDefinition;
import com.huawei.ace.language.psi.query.JavaScriptFunction;
import com.intellij.lang.ASTNode;
import com.intellij.psi.TokenType;
import com.intellij.psi.formatter.FormatterUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public class FormatUtil {
    /**
     * Public TokenSet grouping the if-part, for, with and while statement types for callers.
     */
    public static final TokenSet OMIT_BRACES_STATEMENTS_AFTER_CONDITION = TokenSet.create(
            JavaScriptTypes.IF_PART, JavaScriptTypes.FOR_STATEMENT,
            JavaScriptTypes.WITH_STATEMENT, JavaScriptTypes.WHILE_STATEMENT
    );

    /**
     * Node types passed over when looking for a neighbouring parenthesis. A node separated from (
     * or ) only by whitespace, comments, a parameter or argument list, or an error element still
     * counts as next to it.
     */
    private static final TokenSet PARENTHESIS_MEMBER = TokenSet.orSet(
            JsParserDefinition.COMMENTS,
            TokenSet.create(
                    TokenType.WHITE_SPACE, JavaScriptTypes.PARAMETER_LIST,
                    JavaScriptTypes.ARGUMENT_LIST, TokenType.ERROR_ELEMENT
            )
    );
    private static final Set<IElementType> FUNCTION_DECLARATION_TYPES = new HashSet<>(Arrays.asList(
        JavaScriptTypes.FUNCTION_DECLARATION, JavaScriptTypes.FUNCTION_X_DECLARATION,
        JavaScriptTypes.ASYNC_FUNCTION_DECLARATION, JavaScriptTypes.ASYNC_GENERATOR_DECLARATION,
        JavaScriptTypes.COMPONENT_FUNCTION, JavaScriptTypes.COMPONENT_METHOD
    ));
    private static final Set<IElementType> FUNCTION_EXPRESSION_TYPES = new HashSet<>(Arrays.asList(
        JavaScriptTypes.FUNCTION_EXPRESSION, JavaScriptTypes.FUNCTION_X_EXPRESSION,
        JavaScriptTypes.ASYNC_FUNCTION_EXPRESSION, JavaScriptTypes.ASYNC_GENERATOR_EXPRESSION
    ));
    private static final Set<IElementType> CLASS_DECLARATION_TYPES = new HashSet<>(Arrays.asList(
        JavaScriptTypes.CLASS_DECLARATION, JavaScriptTypes.ETS_CLASS_DECLARATION
    ));
    /**
     * Same as CLASS_DECLARATION_TYPES, plus class expressions.
     */
    private static final Set<IElementType> CLASS_TYPES = new HashSet<>(Arrays.asList(
        JavaScriptTypes.CLASS_DECLARATION, JavaScriptTypes.CLASS_EXPRESSION, JavaScriptTypes.ETS_CLASS_DECLARATION
    ));

    public static boolean isFollowedByCloseParenthesis(ASTNode node) {
        return FormatterUtil.isFollowedBy(node, JavaScriptTypes.CLOSE_PARENTHESIS, PARENTHESIS_MEMBER);
    }

    public static boolean isPrecededByOpenParenthesis(ASTNode node) {
        return FormatterUtil.isPrecededBy(node, JavaScriptTypes.OPEN_PARENTHESIS, PARENTHESIS_MEMBER);
    }

    /**
     * Matches only expression forms. Declaration forms, including component functions and methods,
     * go through isFunctionDeclarationType.
     */
    public static boolean isFunctionExpressionType(IElementType nodeElementType) {
        return FUNCTION_EXPRESSION_TYPES.contains(nodeElementType);
    }

    public static boolean isFunctionDeclarationType(IElementType nodeElementType) {
        return FUNCTION_DECLARATION_TYPES.contains(nodeElementType);
    }

    /**
     * Tests the PSI element rather than the element type, so any node whose PSI implements
     * JavaScriptFunction matches. A null node gives false.
     */
    public static boolean isFunction(ASTNode node) {
        return Optional.ofNullable(node)
                .map(ASTNode::getPsi)
                .filter(psi -> psi instanceof JavaScriptFunction)
                .isPresent();
    }

    public static boolean isClassDeclarationType(IElementType nodeElementType) {
        return CLASS_DECLARATION_TYPES.contains(nodeElementType);
    }

    public static boolean isClassType(IElementType nodeElementType) {
        return CLASS_TYPES.contains(nodeElementType);
    }
}
