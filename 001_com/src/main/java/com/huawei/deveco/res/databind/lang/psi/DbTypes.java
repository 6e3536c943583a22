/*
 * Declares one shared instance of each node type DbParser builds and each token type it reads, all
 * bound to DbLanguage through DbElementType and DbTokenType. The parser and Factory test these by
 * identity, so each must stay a single static constant. After parsing, Factory turns each node
 * into its PSI object. Fourteen node types get their own implementation, and the rest fall back to
 * a general expression.
 */
package com.huawei.deveco.res.databind.lang.psi;

import com.huawei.deveco.res.databind.lang.psi.impl.PsiDbClassOrInterfaceTypeImpl;
import com.huawei.deveco.res.databind.lang.psi.impl.PsiDbExprImpl;
import com.huawei.deveco.res.databind.lang.psi.impl.PsiDbExpressionListImpl;
import com.huawei.deveco.res.databind.lang.psi.impl.PsiDbFunctionRefExprImpl;
import com.huawei.deveco.res.databind.lang.psi.impl.PsiDbIdImpl;
import com.huawei.deveco.res.databind.lang.psi.impl.PsiDbParenExprImpl;
import com.huawei.deveco.res.databind.lang.psi.impl.PsiDbPrimitiveTypeImpl;
import com.huawei.deveco.res.databind.lang.psi.impl.PsiDbRefExprImpl;
import com.huawei.deveco.res.databind.lang.psi.impl.PsiDbResourceParametersImpl;
import com.huawei.deveco.res.databind.lang.psi.impl.PsiDbResourcesExprImpl;
import com.huawei.deveco.res.databind.lang.psi.impl.PsiDbSignChangeExprImpl;
import com.huawei.deveco.res.databind.lang.psi.impl.PsiDbTernaryExprImpl;
import com.huawei.deveco.res.databind.lang.psi.impl.PsiDbTypeArgumentsImpl;
import com.huawei.deveco.res.databind.lang.psi.impl.PsiDbTypeImpl;
import com.huawei.deveco.res.databind.lang.psi.impl.PsiDbVoidExprImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

/**
 * Element and token types of data-binding expressions: references, calls, operators, literals,
 * resource references, lambdas and the types of casts and instanceof.
 */
public interface DbTypes {
    // element types
    IElementType REF_EXPR = new DbElementType("REF_EXPR");
    /**
     * The name inside a reference: REF_EXPR and FUNCTION_REF_EXPR nodes hold their identifier as
     * an ID child.
     */
    IElementType ID = new DbElementType("ID");
    IElementType FUNCTION_REF_EXPR = new DbElementType("FUNCTION_REF_EXPR");
    IElementType CALL_EXPR = new DbElementType("CALL_EXPR");
    /**
     * Wraps the arguments of a call or a resource reference; a call with empty parentheses has
     * none.
     */
    IElementType EXPRESSION_LIST = new DbElementType("EXPRESSION_LIST");
    IElementType BRACKET_EXPR = new DbElementType("BRACKET_EXPR");
    /**
     * Built both for a '.class' suffix on an expression and for a primitive followed by '.class'.
     */
    IElementType CLASS_EXTRACTION_EXPR = new DbElementType("CLASS_EXTRACTION_EXPR");
    IElementType LITERAL_EXPR = new DbElementType("LITERAL_EXPR");
    IElementType PAREN_EXPR = new DbElementType("PAREN_EXPR");
    IElementType SIGN_CHANGE_EXPR = new DbElementType("SIGN_CHANGE_EXPR");
    /**
     * Holds a TYPE child followed by the operand.
     */
    IElementType CAST_EXPR = new DbElementType("CAST_EXPR");
    /**
     * One node per operator; in a chain the earlier operators sit in the leftmost child.
     */
    IElementType BINARY_EXPR = new DbElementType("BINARY_EXPR");
    IElementType INSTANCE_OF_EXPR = new DbElementType("INSTANCE_OF_EXPR");
    IElementType TERNARY_EXPR = new DbElementType("TERNARY_EXPR");
    IElementType LAMBDA_EXPR = new DbElementType("LAMBDA_EXPR");
    IElementType VOID_EXPR = new DbElementType("VOID_EXPR");
    IElementType RESOURCES_EXPR = new DbElementType("RESOURCES_EXPR");
    /**
     * The parenthesised argument part of a resource reference, nested inside RESOURCES_EXPR.
     */
    IElementType RESOURCE_PARAMETERS = new DbElementType("RESOURCE_PARAMETERS");
    /**
     * Wraps PRIMITIVE_TYPE or CLASS_OR_INTERFACE_TYPE plus any trailing '[]' pairs; used by casts,
     * instanceof, type arguments and primitive '.class'.
     */
    IElementType TYPE = new DbElementType("TYPE");
    IElementType PRIMITIVE_TYPE = new DbElementType("PRIMITIVE_TYPE");
    IElementType CLASS_OR_INTERFACE_TYPE = new DbElementType("CLASS_OR_INTERFACE_TYPE");
    IElementType TYPE_ARGUMENTS = new DbElementType("TYPE_ARGUMENTS");

    // tokens
    IElementType IDENTIFIER = new DbTokenType("IDENTIFIER");
    IElementType INTEGER_LITERAL = new DbTokenType("INTEGER_LITERAL");
    IElementType FLOAT_LITERAL = new DbTokenType("FLOAT_LITERAL");
    IElementType STRING_LITERAL = new DbTokenType("STRING_LITERAL");
    IElementType RESOURCE_REFERENCE = new DbTokenType("RESOURCE_REFERENCE");
    /**
     * Keyword tokens; each debug name is the keyword text, which is what DbTokenType.toString
     * shows after its prefix.
     */
    IElementType TRUE = new DbTokenType("true");
    IElementType FALSE = new DbTokenType("false");
    IElementType NULL = new DbTokenType("null");
    IElementType VOID = new DbTokenType("void");
    IElementType CLASS = new DbTokenType("class");
    IElementType INSTANCEOF = new DbTokenType("instanceof");
    /**
     * One token type for every primitive type name; the parser tells them apart only by position,
     * never by text.
     */
    IElementType PRIMITIVE = new DbTokenType("PRIMITIVE");
    IElementType DOT = new DbTokenType(".");
    IElementType COLONCOLON = new DbTokenType("::");
    IElementType COMMA = new DbTokenType(",");
    IElementType LPARENTH = new DbTokenType("(");
    IElementType RPARENTH = new DbTokenType(")");
    IElementType LBRACKET = new DbTokenType("[");
    IElementType RBRACKET = new DbTokenType("]");
    IElementType QUEST = new DbTokenType("?");
    IElementType COLON = new DbTokenType(":");
    IElementType ARROW = new DbTokenType("->");
    /**
     * The binary operators from here to '%' are declared lowest precedence first, in the same
     * order as DbParser.BINARY_OPERATORS; '+' and '-' also serve as prefix operators with '!' and
     * '~'.
     */
    IElementType NULL_COALESCE = new DbTokenType("??");
    IElementType OROR = new DbTokenType("||");
    IElementType ANDAND = new DbTokenType("&&");
    IElementType OR = new DbTokenType("|");
    IElementType XOR = new DbTokenType("^");
    IElementType AND = new DbTokenType("&");
    IElementType EQEQ = new DbTokenType("==");
    IElementType NE = new DbTokenType("!=");
    IElementType LT = new DbTokenType("<");
    /**
     * Besides comparing, '>' closes type arguments.
     */
    IElementType GT = new DbTokenType(">");
    IElementType LE = new DbTokenType("<=");
    IElementType GE = new DbTokenType(">=");
    IElementType LTLT = new DbTokenType("<<");
    IElementType GTGT = new DbTokenType(">>");
    IElementType GTGTGT = new DbTokenType(">>>");
    IElementType PLUS = new DbTokenType("+");
    IElementType MINUS = new DbTokenType("-");
    IElementType ASTERISK = new DbTokenType("*");
    IElementType DIV = new DbTokenType("/");
    IElementType PERC = new DbTokenType("%");
    IElementType EXCL = new DbTokenType("!");
    IElementType TILDE = new DbTokenType("~");

    /**
     * Maps a parsed node to its PSI: the kinds of expression and type that have their own, else an
     * expression.
     */
    class Factory {
        /**
         * Each branch matches one constant by identity, so the order of the branches does not
         * matter.
         */
        public static PsiElement createElement(ASTNode node) {
            IElementType type = node.getElementType();
            if (type == REF_EXPR) {
                return new PsiDbRefExprImpl(node);
            }
            if (type == ID) {
                return new PsiDbIdImpl(node);
            }
            if (type == FUNCTION_REF_EXPR) {
                return new PsiDbFunctionRefExprImpl(node);
            }
            if (type == EXPRESSION_LIST) {
                return new PsiDbExpressionListImpl(node);
            }
            if (type == PAREN_EXPR) {
                return new PsiDbParenExprImpl(node);
            }
            if (type == SIGN_CHANGE_EXPR) {
                return new PsiDbSignChangeExprImpl(node);
            }
            if (type == TERNARY_EXPR) {
                return new PsiDbTernaryExprImpl(node);
            }
            if (type == VOID_EXPR) {
                return new PsiDbVoidExprImpl(node);
            }
            if (type == RESOURCES_EXPR) {
                return new PsiDbResourcesExprImpl(node);
            }
            if (type == RESOURCE_PARAMETERS) {
                return new PsiDbResourceParametersImpl(node);
            }
            if (type == TYPE) {
                return new PsiDbTypeImpl(node);
            }
            if (type == PRIMITIVE_TYPE) {
                return new PsiDbPrimitiveTypeImpl(node);
            }
            if (type == CLASS_OR_INTERFACE_TYPE) {
                return new PsiDbClassOrInterfaceTypeImpl(node);
            }
            if (type == TYPE_ARGUMENTS) {
                return new PsiDbTypeArgumentsImpl(node);
            }
            // Fallback for the eight remaining node types: CALL_EXPR, BRACKET_EXPR,
            // CLASS_EXTRACTION_EXPR, LITERAL_EXPR, CAST_EXPR, BINARY_EXPR, INSTANCE_OF_EXPR and
            // LAMBDA_EXPR.
            return new PsiDbExprImpl(node);
        }
    }
}
