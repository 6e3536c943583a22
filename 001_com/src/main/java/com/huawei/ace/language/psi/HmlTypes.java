/*
 * Defines the IElementType constants that label the Hml language's syntax tree nodes and lexical
 * tokens, and a Factory that turns a tree node into its PSI object. The first group of constants
 * is built with HmlElementType and names composite nodes. The second group is built with
 * HmlTokenType and names tokens. Interface fields are implicitly public static final, so each
 * constant is one shared object for as long as the interface stays loaded. Factory.createElement
 * compares a node's type against these objects with ==, so any code that tags nodes must use these
 * exact instances and not new objects with the same debug name.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.impl.HmlAddExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlAndExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlArgumentListImpl;
import com.huawei.ace.language.psi.impl.HmlArrayLiteralImpl;
import com.huawei.ace.language.psi.impl.HmlAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlAssignmentImpl;
import com.huawei.ace.language.psi.impl.HmlAttributeImpl;
import com.huawei.ace.language.psi.impl.HmlBitAndAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlBitAndExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlBitOrAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlBitOrExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlBitXorAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlBitXorExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlBooleanLiteralImpl;
import com.huawei.ace.language.psi.impl.HmlBracedExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlCallExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlColorStopParaImpl;
import com.huawei.ace.language.psi.impl.HmlCommentImpl;
import com.huawei.ace.language.psi.impl.HmlConditionalExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlCssCommentImpl;
import com.huawei.ace.language.psi.impl.HmlCssPropertyImpl;
import com.huawei.ace.language.psi.impl.HmlDeleteExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlDivideAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlDivideExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlDoubleStringImpl;
import com.huawei.ace.language.psi.impl.HmlElementImpl;
import com.huawei.ace.language.psi.impl.HmlElementListImpl;
import com.huawei.ace.language.psi.impl.HmlElisionImpl;
import com.huawei.ace.language.psi.impl.HmlEndTagImpl;
import com.huawei.ace.language.psi.impl.HmlEqualExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlEventImpl;
import com.huawei.ace.language.psi.impl.HmlExponentiationAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlExponentiationExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlFunctionImpl;
import com.huawei.ace.language.psi.impl.HmlGreaterOrEqualExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlGreaterThanExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlHeaderImpl;
import com.huawei.ace.language.psi.impl.HmlIdentifierNameImpl;
import com.huawei.ace.language.psi.impl.HmlInExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlInstanceofExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlKeyImpl;
import com.huawei.ace.language.psi.impl.HmlLeftShiftAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlLeftShiftExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlLessOrEqualExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlLessThanExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlLiteralImpl;
import com.huawei.ace.language.psi.impl.HmlMemberExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlMinusAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlModuloAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlModuloExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlMultiplyAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlMultiplyExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlNewExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlNotEqualExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlNumberItemImpl;
import com.huawei.ace.language.psi.impl.HmlNumericLiteralImpl;
import com.huawei.ace.language.psi.impl.HmlObjectKeyValueImpl;
import com.huawei.ace.language.psi.impl.HmlObjectLiteralImpl;
import com.huawei.ace.language.psi.impl.HmlOrExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlParenthesizedExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlPlusAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlPostDecrementExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlPostIncrementExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlPreDecrementExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlPreIncrementExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlPrimaryExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlPropertyDefinitionImpl;
import com.huawei.ace.language.psi.impl.HmlPropertyValueImpl;
import com.huawei.ace.language.psi.impl.HmlPropertyValueListImpl;
import com.huawei.ace.language.psi.impl.HmlSignedRightShiftAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlSignedRightShiftExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlSingleStringImpl;
import com.huawei.ace.language.psi.impl.HmlSpreadExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlStartTagImpl;
import com.huawei.ace.language.psi.impl.HmlStrictEqualExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlStrictNotEqualExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlStringLiteralImpl;
import com.huawei.ace.language.psi.impl.HmlSubtractExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlTagImpl;
import com.huawei.ace.language.psi.impl.HmlTermListImpl;
import com.huawei.ace.language.psi.impl.HmlTextImpl;
import com.huawei.ace.language.psi.impl.HmlTypeofExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlUnaryBitNegateExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlUnaryMinusExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlUnaryNegateExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlUnaryPlusExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlUnsignedRightShiftAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlUnsignedRightShiftExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlVoidExpressionImpl;
import com.huawei.ace.psi.HmlElementType;
import com.huawei.ace.psi.HmlTokenType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

/**
 * Elements types
 */
public interface HmlTypes {

    /**
     * Composite node types, each debug name spelled exactly like its constant name, which keeps
     * printed trees and error messages easy to map back to the constant. The list is alphabetical
     * and Factory.createElement tests the types in the same order. When adding a node type, add
     * the constant, an import of its Impl class and a matching branch in Factory. Without the
     * branch, a node of the new type falls through to the AssertionError at the end of
     * createElement.
     */
    IElementType ADD_EXPRESSION = new HmlElementType("ADD_EXPRESSION");
    IElementType AND_EXPRESSION = new HmlElementType("AND_EXPRESSION");
    IElementType ARGUMENT_LIST = new HmlElementType("ARGUMENT_LIST");
    IElementType ARRAY_LITERAL = new HmlElementType("ARRAY_LITERAL");
    /**
     * ASSIGNMENT and ASSIGN_EXPRESSION are separate types that map to separate classes,
     * HmlAssignmentImpl and HmlAssignExpressionImpl. Their names are close, so check the branch
     * when editing either one.
     */
    IElementType ASSIGNMENT = new HmlElementType("ASSIGNMENT");
    IElementType ASSIGN_EXPRESSION = new HmlElementType("ASSIGN_EXPRESSION");
    IElementType ATTRIBUTE = new HmlElementType("ATTRIBUTE");
    IElementType BIT_AND_ASSIGN_EXPRESSION = new HmlElementType("BIT_AND_ASSIGN_EXPRESSION");
    IElementType BIT_AND_EXPRESSION = new HmlElementType("BIT_AND_EXPRESSION");
    IElementType BIT_OR_ASSIGN_EXPRESSION = new HmlElementType("BIT_OR_ASSIGN_EXPRESSION");
    IElementType BIT_OR_EXPRESSION = new HmlElementType("BIT_OR_EXPRESSION");
    IElementType BIT_XOR_ASSIGN_EXPRESSION = new HmlElementType("BIT_XOR_ASSIGN_EXPRESSION");
    IElementType BIT_XOR_EXPRESSION = new HmlElementType("BIT_XOR_EXPRESSION");
    IElementType BOOLEAN_LITERAL = new HmlElementType("BOOLEAN_LITERAL");
    IElementType BRACED_EXPRESSION = new HmlElementType("BRACED_EXPRESSION");
    IElementType CALL_EXPRESSION = new HmlElementType("CALL_EXPRESSION");
    IElementType COLOR_STOP_PARA = new HmlElementType("COLOR_STOP_PARA");
    IElementType COMMENT = new HmlElementType("COMMENT");
    IElementType CONDITIONAL_EXPRESSION = new HmlElementType("CONDITIONAL_EXPRESSION");
    IElementType CSS_COMMENT = new HmlElementType("CSS_COMMENT");
    IElementType CSS_PROPERTY = new HmlElementType("CSS_PROPERTY");
    IElementType DELETE_EXPRESSION = new HmlElementType("DELETE_EXPRESSION");
    IElementType DIVIDE_ASSIGN_EXPRESSION = new HmlElementType("DIVIDE_ASSIGN_EXPRESSION");
    IElementType DIVIDE_EXPRESSION = new HmlElementType("DIVIDE_EXPRESSION");
    IElementType DOUBLE_STRING = new HmlElementType("DOUBLE_STRING");
    IElementType ELEMENT = new HmlElementType("ELEMENT");
    IElementType ELEMENT_LIST = new HmlElementType("ELEMENT_LIST");
    IElementType ELISION = new HmlElementType("ELISION");
    IElementType END_TAG = new HmlElementType("END_TAG");
    IElementType EQUAL_EXPRESSION = new HmlElementType("EQUAL_EXPRESSION");
    IElementType EVENT = new HmlElementType("EVENT");
    IElementType EXPONENTIATION_ASSIGN_EXPRESSION = new HmlElementType("EXPONENTIATION_ASSIGN_EXPRESSION");
    IElementType EXPONENTIATION_EXPRESSION = new HmlElementType("EXPONENTIATION_EXPRESSION");
    /**
     * Factory.createElement has no branch for EXPRESSION. A node carrying this type gets no PSI
     * object and instead reaches the AssertionError, whose message reads "Unknown element type: "
     * followed by the type's string form. It is the only type in this HmlElementType group without
     * a branch.
     */
    IElementType EXPRESSION = new HmlElementType("EXPRESSION");
    IElementType FUNCTION = new HmlElementType("FUNCTION");
    IElementType GREATER_OR_EQUAL_EXPRESSION = new HmlElementType("GREATER_OR_EQUAL_EXPRESSION");
    IElementType GREATER_THAN_EXPRESSION = new HmlElementType("GREATER_THAN_EXPRESSION");
    IElementType HEADER = new HmlElementType("HEADER");
    IElementType IDENTIFIER_NAME = new HmlElementType("IDENTIFIER_NAME");
    /**
     * INSTANCEOF_EXPRESSION and IN_EXPRESSION are unrelated types even though one name starts with
     * the other. The constants are compared by identity, not by name prefix, so the order of the
     * two branches in Factory does not change which Impl is built.
     */
    IElementType INSTANCEOF_EXPRESSION = new HmlElementType("INSTANCEOF_EXPRESSION");
    IElementType IN_EXPRESSION = new HmlElementType("IN_EXPRESSION");
    IElementType KEY = new HmlElementType("KEY");
    IElementType LEFT_SHIFT_ASSIGN_EXPRESSION = new HmlElementType("LEFT_SHIFT_ASSIGN_EXPRESSION");
    IElementType LEFT_SHIFT_EXPRESSION = new HmlElementType("LEFT_SHIFT_EXPRESSION");
    IElementType LESS_OR_EQUAL_EXPRESSION = new HmlElementType("LESS_OR_EQUAL_EXPRESSION");
    IElementType LESS_THAN_EXPRESSION = new HmlElementType("LESS_THAN_EXPRESSION");
    IElementType LITERAL = new HmlElementType("LITERAL");
    IElementType MEMBER_EXPRESSION = new HmlElementType("MEMBER_EXPRESSION");
    IElementType MINUS_ASSIGN_EXPRESSION = new HmlElementType("MINUS_ASSIGN_EXPRESSION");
    IElementType MODULO_ASSIGN_EXPRESSION = new HmlElementType("MODULO_ASSIGN_EXPRESSION");
    IElementType MODULO_EXPRESSION = new HmlElementType("MODULO_EXPRESSION");
    IElementType MULTIPLY_ASSIGN_EXPRESSION = new HmlElementType("MULTIPLY_ASSIGN_EXPRESSION");
    IElementType MULTIPLY_EXPRESSION = new HmlElementType("MULTIPLY_EXPRESSION");
    IElementType NEW_EXPRESSION = new HmlElementType("NEW_EXPRESSION");
    IElementType NOT_EQUAL_EXPRESSION = new HmlElementType("NOT_EQUAL_EXPRESSION");
    IElementType NUMBER_ITEM = new HmlElementType("NUMBER_ITEM");
    IElementType NUMERIC_LITERAL = new HmlElementType("NUMERIC_LITERAL");
    IElementType OBJECT_KEY_VALUE = new HmlElementType("OBJECT_KEY_VALUE");
    IElementType OBJECT_LITERAL = new HmlElementType("OBJECT_LITERAL");
    IElementType OR_EXPRESSION = new HmlElementType("OR_EXPRESSION");
    IElementType PARENTHESIZED_EXPRESSION = new HmlElementType("PARENTHESIZED_EXPRESSION");
    IElementType PLUS_ASSIGN_EXPRESSION = new HmlElementType("PLUS_ASSIGN_EXPRESSION");
    IElementType POST_DECREMENT_EXPRESSION = new HmlElementType("POST_DECREMENT_EXPRESSION");
    IElementType POST_INCREMENT_EXPRESSION = new HmlElementType("POST_INCREMENT_EXPRESSION");
    IElementType PRE_DECREMENT_EXPRESSION = new HmlElementType("PRE_DECREMENT_EXPRESSION");
    IElementType PRE_INCREMENT_EXPRESSION = new HmlElementType("PRE_INCREMENT_EXPRESSION");
    IElementType PRIMARY_EXPRESSION = new HmlElementType("PRIMARY_EXPRESSION");
    IElementType PROPERTY_DEFINITION = new HmlElementType("PROPERTY_DEFINITION");
    IElementType PROPERTY_VALUE = new HmlElementType("PROPERTY_VALUE");
    IElementType PROPERTY_VALUE_LIST = new HmlElementType("PROPERTY_VALUE_LIST");
    IElementType SIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION = new HmlElementType("SIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION");
    IElementType SIGNED_RIGHT_SHIFT_EXPRESSION = new HmlElementType("SIGNED_RIGHT_SHIFT_EXPRESSION");
    IElementType SINGLE_STRING = new HmlElementType("SINGLE_STRING");
    IElementType SPREAD_EXPRESSION = new HmlElementType("SPREAD_EXPRESSION");
    IElementType START_TAG = new HmlElementType("START_TAG");
    IElementType STRICT_EQUAL_EXPRESSION = new HmlElementType("STRICT_EQUAL_EXPRESSION");
    IElementType STRICT_NOT_EQUAL_EXPRESSION = new HmlElementType("STRICT_NOT_EQUAL_EXPRESSION");
    IElementType STRING_LITERAL = new HmlElementType("STRING_LITERAL");
    IElementType SUBTRACT_EXPRESSION = new HmlElementType("SUBTRACT_EXPRESSION");
    IElementType TAG = new HmlElementType("TAG");
    IElementType TERM_LIST = new HmlElementType("TERM_LIST");
    IElementType TEXT = new HmlElementType("TEXT");
    IElementType TYPEOF_EXPRESSION = new HmlElementType("TYPEOF_EXPRESSION");
    IElementType UNARY_BIT_NEGATE_EXPRESSION = new HmlElementType("UNARY_BIT_NEGATE_EXPRESSION");
    IElementType UNARY_MINUS_EXPRESSION = new HmlElementType("UNARY_MINUS_EXPRESSION");
    IElementType UNARY_NEGATE_EXPRESSION = new HmlElementType("UNARY_NEGATE_EXPRESSION");
    IElementType UNARY_PLUS_EXPRESSION = new HmlElementType("UNARY_PLUS_EXPRESSION");
    IElementType UNSIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION = new HmlElementType("UNSIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION");
    IElementType UNSIGNED_RIGHT_SHIFT_EXPRESSION = new HmlElementType("UNSIGNED_RIGHT_SHIFT_EXPRESSION");
    IElementType VOID_EXPRESSION = new HmlElementType("VOID_EXPRESSION");

    /**
     * Token types, built with HmlTokenType. Each debug name is either the literal text of the
     * token or a short description, as in "binary integer" or "double quoted string". No token
     * type has a branch in Factory.createElement. A node typed with any of these reaches the
     * AssertionError there, so only composite nodes may be passed to that method.
     */
    IElementType AMP = new HmlTokenType("&");
    IElementType AMP_AMP = new HmlTokenType("&&");
    IElementType AMP_ASSIGN = new HmlTokenType("&=");
    /**
     * ASSIGN and EQ are two distinct objects whose debug names both start with "=". The suffix "
     * (assign)" keeps them apart when printed. Code that matches on one will not match a token
     * tagged with the other, because IElementType values are compared by identity.
     */
    IElementType ASSIGN = new HmlTokenType("= (assign)");
    IElementType ATTR_ELSE = new HmlTokenType("else");
    IElementType BANG = new HmlTokenType("!");
    IElementType BANG_EQ = new HmlTokenType("!=");
    IElementType BANG_EQ_EQ = new HmlTokenType("!==");
    /**
     * BIN_INTEGER, DEC_LITERAL, HEX_INTEGER, OCT_INTEGER and NUMBER are separate token types. A
     * check for numeric tokens has to list every one it accepts, since none is a subtype of
     * another.
     */
    IElementType BIN_INTEGER = new HmlTokenType("binary integer");
    IElementType CLOSE_PARENTHESIS = new HmlTokenType(")");
    IElementType CLOSING_BRACE = new HmlTokenType("}");
    IElementType CLOSING_BRACKET = new HmlTokenType("]");
    /**
     * CLOSING_EXPR is a single two-character token, distinct from CLOSING_BRACE. A comparison
     * against CLOSING_BRACE does not match it, and the same holds for OPENING_EXPR against
     * OPENING_BRACE.
     */
    IElementType CLOSING_EXPR = new HmlTokenType("}}");
    IElementType COLON = new HmlTokenType(":");
    IElementType COLOR_HEX = new HmlTokenType("hexadecimal color");
    IElementType COMMA = new HmlTokenType(",");
    IElementType DEC_LITERAL = new HmlTokenType("decimal literal");
    IElementType DELETE = new HmlTokenType("delete");
    IElementType DOCTYPE = new HmlTokenType("<!DOCTYPE");
    IElementType DOT = new HmlTokenType(".");
    IElementType DOT_DOT_DOT = new HmlTokenType("...");
    /**
     * DQUOTE is the quote character alone. DSTRING, DSTRING_FRAGMENT and JS_DSTRING are separate
     * token types that describe double-quoted content. The single-quote family follows the same
     * pattern with SQUOTE, SSTRING, SSTRING_FRAGMENT and JS_SSTRING.
     */
    IElementType DQUOTE = new HmlTokenType("\"");
    IElementType DSTRING = new HmlTokenType("double quoted string");
    IElementType DSTRING_FRAGMENT = new HmlTokenType("double quoted string fragment");
    IElementType EQ = new HmlTokenType("=");
    IElementType EQ_EQ = new HmlTokenType("==");
    IElementType EQ_EQ_EQ = new HmlTokenType("===");
    /**
     * There are three event-register token types: the plain one, one whose debug name carries
     * "(grab:)" and one whose debug name carries "(on:)". They are distinct objects, so a check
     * for event registration has to test each type it means to accept.
     */
    IElementType EVENT_REGISTER = new HmlTokenType("event register");
    IElementType EVENT_REGISTER_GRAB = new HmlTokenType("event register (grab:)");
    IElementType EVENT_REGISTER_ON = new HmlTokenType("event register (on:)");
    IElementType FALSE = new HmlTokenType("false");
    /**
     * GREATER and GT both print a ">" character but are separate objects; the " (greater)" suffix
     * only tells them apart in messages. GREATER_EQ, GREATER_GREATER and the shift-assign tokens
     * are also single tokens of their own and are not built from GREATER.
     */
    IElementType GREATER = new HmlTokenType("> (greater)");
    IElementType GREATER_EQ = new HmlTokenType(">=");
    IElementType GREATER_GREATER = new HmlTokenType(">>");
    IElementType GREATER_GREATER_ASSIGN = new HmlTokenType(">>=");
    IElementType GREATER_GREATER_GREATER = new HmlTokenType(">>>");
    IElementType GREATER_GREATER_GREATER_ASSIGN = new HmlTokenType(">>>=");
    IElementType GT = new HmlTokenType(">");
    IElementType HAT = new HmlTokenType("^");
    IElementType HAT_ASSIGN = new HmlTokenType("^=");
    IElementType HEX_INTEGER = new HmlTokenType("hexadecimal integer");
    /**
     * IDENTIFIER, JS_IDENTIFIER and STYLE_IDENTIFIER are distinct token types, so a test for one
     * does not accept the others.
     */
    IElementType IDENTIFIER = new HmlTokenType("identifier");
    IElementType IN = new HmlTokenType("in");
    IElementType INSTANCEOF = new HmlTokenType("instanceof");
    IElementType JS_DSTRING = new HmlTokenType("javascript double quoted string");
    IElementType JS_IDENTIFIER = new HmlTokenType("javascript identifier");
    IElementType JS_SSTRING = new HmlTokenType("javascript single quoted string");
    IElementType KEYWORD = new HmlTokenType("keyword");
    /**
     * LESS and LT mirror GREATER and GT. They are two objects for the same character, told apart
     * in messages only by the " (less)" suffix, so matching code must pick the one the lexer
     * actually emits.
     */
    IElementType LESS = new HmlTokenType("< (less)");
    IElementType LESS_EQ = new HmlTokenType("<=");
    IElementType LESS_LESS = new HmlTokenType("<<");
    IElementType LESS_LESS_ASSIGN = new HmlTokenType("<<=");
    IElementType LT = new HmlTokenType("<");
    /**
     * LT_SLASH is one token spelling "</", separate from LT. In the same way SLASH_GT spelling
     * "/>" is separate from SLASH and GT, so tag-delimiter checks must test these combined types
     * directly.
     */
    IElementType LT_SLASH = new HmlTokenType("</");
    IElementType MINUS = new HmlTokenType("-");
    IElementType MINUS_ASSIGN = new HmlTokenType("-=");
    IElementType MINUS_MINUS = new HmlTokenType("--");
    IElementType NEW = new HmlTokenType("new");
    IElementType NULL = new HmlTokenType("null");
    IElementType NUMBER = new HmlTokenType("number");
    IElementType OCT_INTEGER = new HmlTokenType("octal integer");
    IElementType OPENING_BRACE = new HmlTokenType("{");
    IElementType OPENING_BRACKET = new HmlTokenType("[");
    IElementType OPENING_EXPR = new HmlTokenType("{{");
    IElementType OPEN_PARENTHESIS = new HmlTokenType("(");
    IElementType PERCENT = new HmlTokenType("%");
    IElementType PERCENT_ASSIGN = new HmlTokenType("%=");
    IElementType PIPE = new HmlTokenType("|");
    IElementType PIPE_ASSIGN = new HmlTokenType("|=");
    IElementType PIPE_PIPE = new HmlTokenType("||");
    IElementType PLUS = new HmlTokenType("+");
    IElementType PLUS_ASSIGN = new HmlTokenType("+=");
    IElementType PLUS_PLUS = new HmlTokenType("++");
    IElementType QMARK = new HmlTokenType("?");
    IElementType REGEXP_LITERAL = new HmlTokenType("regexp literal");
    IElementType SEMICOLON = new HmlTokenType(";");
    IElementType SLASH = new HmlTokenType("/");
    IElementType SLASH_ASSIGN = new HmlTokenType("/=");
    IElementType SLASH_GT = new HmlTokenType("/>");
    IElementType SQUOTE = new HmlTokenType("'");
    IElementType SSTRING = new HmlTokenType("single quoted string");
    IElementType SSTRING_FRAGMENT = new HmlTokenType("single quoted string fragment");
    /**
     * STAR, STAR_ASSIGN, STAR_STAR and STAR_STAR_ASSIGN are four independent token types. Each
     * multi-character operator is its own token and not a sequence of STAR tokens.
     */
    IElementType STAR = new HmlTokenType("*");
    IElementType STAR_ASSIGN = new HmlTokenType("*=");
    IElementType STAR_STAR = new HmlTokenType("**");
    IElementType STAR_STAR_ASSIGN = new HmlTokenType("**=");
    IElementType STYLE_IDENTIFIER = new HmlTokenType("style");
    IElementType SUPER = new HmlTokenType("super");
    IElementType THIS = new HmlTokenType("this");
    IElementType TILDE = new HmlTokenType("~");
    IElementType TOKEN = new HmlTokenType("token");
    IElementType TRUE = new HmlTokenType("true");
    IElementType TYPEOF = new HmlTokenType("typeof");
    IElementType UNDEFINED = new HmlTokenType("undefined");
    IElementType UNICODE_RANGE = new HmlTokenType("unicod");
    IElementType URL = new HmlTokenType("url");
    IElementType VOID = new HmlTokenType("void");
    /**
     * This WHITE_SPACE is a new HmlTokenType object. It is not the platform's
     * com.intellij.psi.TokenType.WHITE_SPACE, so an identity check against one of the two never
     * matches a token tagged with the other.
     */
    IElementType WHITE_SPACE = new HmlTokenType("WHITE_SPACE");

    /**
     * A nested class in an interface is implicitly public and static. Factory holds no state and
     * has one static method, so calls from any thread share nothing but the constants above.
     */
    class Factory {
        /**
         * Builds the PSI wrapper for a composite node by dispatching on its element type. Each
         * call creates a new Impl object around the given node and keeps no cache. The node must
         * not be null, because its type is read first. Its type must be one of the HmlElementType
         * constants above other than EXPRESSION, otherwise the method throws instead of returning.
         */
        public static PsiElement createElement(ASTNode node) {
            // The type is read once and then compared by reference in every branch. This only
            // works because each constant is a single shared instance; a separately built
            // HmlElementType with the same debug name would match no branch.
            IElementType type = node.getElementType();
            // Worked example: for a node whose type is ADD_EXPRESSION this first test succeeds and
            // an HmlAddExpressionImpl wrapping that node is returned at once. All constants are
            // distinct objects, so at most one branch can match. The order of the branches affects
            // only how many comparisons run, not which class is built.
            if (type == ADD_EXPRESSION) {
                return new HmlAddExpressionImpl(node);
            } else if (type == AND_EXPRESSION) {
                return new HmlAndExpressionImpl(node);
            } else if (type == ARGUMENT_LIST) {
                return new HmlArgumentListImpl(node);
            } else if (type == ARRAY_LITERAL) {
                return new HmlArrayLiteralImpl(node);
            } else if (type == ASSIGNMENT) {
                return new HmlAssignmentImpl(node);
            } else if (type == ASSIGN_EXPRESSION) {
                return new HmlAssignExpressionImpl(node);
            } else if (type == ATTRIBUTE) {
                return new HmlAttributeImpl(node);
            } else if (type == BIT_AND_ASSIGN_EXPRESSION) {
                return new HmlBitAndAssignExpressionImpl(node);
            } else if (type == BIT_AND_EXPRESSION) {
                return new HmlBitAndExpressionImpl(node);
            } else if (type == BIT_OR_ASSIGN_EXPRESSION) {
                return new HmlBitOrAssignExpressionImpl(node);
            } else if (type == BIT_OR_EXPRESSION) {
                return new HmlBitOrExpressionImpl(node);
            } else if (type == BIT_XOR_ASSIGN_EXPRESSION) {
                return new HmlBitXorAssignExpressionImpl(node);
            } else if (type == BIT_XOR_EXPRESSION) {
                return new HmlBitXorExpressionImpl(node);
            } else if (type == BOOLEAN_LITERAL) {
                return new HmlBooleanLiteralImpl(node);
            } else if (type == BRACED_EXPRESSION) {
                return new HmlBracedExpressionImpl(node);
            } else if (type == CALL_EXPRESSION) {
                return new HmlCallExpressionImpl(node);
            } else if (type == COLOR_STOP_PARA) {
                return new HmlColorStopParaImpl(node);
            } else if (type == COMMENT) {
                return new HmlCommentImpl(node);
            } else if (type == CONDITIONAL_EXPRESSION) {
                return new HmlConditionalExpressionImpl(node);
            } else if (type == CSS_COMMENT) {
                return new HmlCssCommentImpl(node);
            } else if (type == CSS_PROPERTY) {
                return new HmlCssPropertyImpl(node);
            } else if (type == DELETE_EXPRESSION) {
                return new HmlDeleteExpressionImpl(node);
            } else if (type == DIVIDE_ASSIGN_EXPRESSION) {
                return new HmlDivideAssignExpressionImpl(node);
            } else if (type == DIVIDE_EXPRESSION) {
                return new HmlDivideExpressionImpl(node);
            } else if (type == DOUBLE_STRING) {
                // DOUBLE_STRING and SINGLE_STRING are composite node types with their own Impl
                // classes. They are separate from the DSTRING and SSTRING token types, which have
                // no branch here.
                return new HmlDoubleStringImpl(node);
            } else if (type == ELEMENT) {
                return new HmlElementImpl(node);
            } else if (type == ELEMENT_LIST) {
                return new HmlElementListImpl(node);
            } else if (type == ELISION) {
                return new HmlElisionImpl(node);
            } else if (type == END_TAG) {
                return new HmlEndTagImpl(node);
            } else if (type == EQUAL_EXPRESSION) {
                return new HmlEqualExpressionImpl(node);
            } else if (type == EVENT) {
                return new HmlEventImpl(node);
            } else if (type == EXPONENTIATION_ASSIGN_EXPRESSION) {
                return new HmlExponentiationAssignExpressionImpl(node);
            } else if (type == EXPONENTIATION_EXPRESSION) {
                return new HmlExponentiationExpressionImpl(node);
            } else if (type == FUNCTION) {
                return new HmlFunctionImpl(node);
            } else if (type == GREATER_OR_EQUAL_EXPRESSION) {
                return new HmlGreaterOrEqualExpressionImpl(node);
            } else if (type == GREATER_THAN_EXPRESSION) {
                return new HmlGreaterThanExpressionImpl(node);
            } else if (type == HEADER) {
                return new HmlHeaderImpl(node);
            } else if (type == IDENTIFIER_NAME) {
                return new HmlIdentifierNameImpl(node);
            } else if (type == INSTANCEOF_EXPRESSION) {
                return new HmlInstanceofExpressionImpl(node);
            } else if (type == IN_EXPRESSION) {
                // The first-match order does not matter here. IN_EXPRESSION is tested after
                // INSTANCEOF_EXPRESSION, but a node of either type reaches only its own branch
                // because the comparison is by identity.
                return new HmlInExpressionImpl(node);
            } else if (type == KEY) {
                return new HmlKeyImpl(node);
            } else if (type == LEFT_SHIFT_ASSIGN_EXPRESSION) {
                return new HmlLeftShiftAssignExpressionImpl(node);
            } else if (type == LEFT_SHIFT_EXPRESSION) {
                return new HmlLeftShiftExpressionImpl(node);
            } else if (type == LESS_OR_EQUAL_EXPRESSION) {
                return new HmlLessOrEqualExpressionImpl(node);
            } else if (type == LESS_THAN_EXPRESSION) {
                return new HmlLessThanExpressionImpl(node);
            } else if (type == LITERAL) {
                return new HmlLiteralImpl(node);
            } else if (type == MEMBER_EXPRESSION) {
                return new HmlMemberExpressionImpl(node);
            } else if (type == MINUS_ASSIGN_EXPRESSION) {
                return new HmlMinusAssignExpressionImpl(node);
            } else if (type == MODULO_ASSIGN_EXPRESSION) {
                return new HmlModuloAssignExpressionImpl(node);
            } else if (type == MODULO_EXPRESSION) {
                return new HmlModuloExpressionImpl(node);
            } else if (type == MULTIPLY_ASSIGN_EXPRESSION) {
                return new HmlMultiplyAssignExpressionImpl(node);
            } else if (type == MULTIPLY_EXPRESSION) {
                return new HmlMultiplyExpressionImpl(node);
            } else if (type == NEW_EXPRESSION) {
                return new HmlNewExpressionImpl(node);
            } else if (type == NOT_EQUAL_EXPRESSION) {
                return new HmlNotEqualExpressionImpl(node);
            } else if (type == NUMBER_ITEM) {
                return new HmlNumberItemImpl(node);
            } else if (type == NUMERIC_LITERAL) {
                return new HmlNumericLiteralImpl(node);
            } else if (type == OBJECT_KEY_VALUE) {
                return new HmlObjectKeyValueImpl(node);
            } else if (type == OBJECT_LITERAL) {
                return new HmlObjectLiteralImpl(node);
            } else if (type == OR_EXPRESSION) {
                return new HmlOrExpressionImpl(node);
            } else if (type == PARENTHESIZED_EXPRESSION) {
                return new HmlParenthesizedExpressionImpl(node);
            } else if (type == PLUS_ASSIGN_EXPRESSION) {
                return new HmlPlusAssignExpressionImpl(node);
            } else if (type == POST_DECREMENT_EXPRESSION) {
                return new HmlPostDecrementExpressionImpl(node);
            } else if (type == POST_INCREMENT_EXPRESSION) {
                return new HmlPostIncrementExpressionImpl(node);
            } else if (type == PRE_DECREMENT_EXPRESSION) {
                return new HmlPreDecrementExpressionImpl(node);
            } else if (type == PRE_INCREMENT_EXPRESSION) {
                return new HmlPreIncrementExpressionImpl(node);
            } else if (type == PRIMARY_EXPRESSION) {
                return new HmlPrimaryExpressionImpl(node);
            } else if (type == PROPERTY_DEFINITION) {
                return new HmlPropertyDefinitionImpl(node);
            } else if (type == PROPERTY_VALUE) {
                return new HmlPropertyValueImpl(node);
            } else if (type == PROPERTY_VALUE_LIST) {
                return new HmlPropertyValueListImpl(node);
            } else if (type == SIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION) {
                // The wrapped argument is formatting only. The branch works like every other one
                // and passes the same node to the constructor.
                return new HmlSignedRightShiftAssignExpressionImpl(
                    node);
            } else if (type == SIGNED_RIGHT_SHIFT_EXPRESSION) {
                return new HmlSignedRightShiftExpressionImpl(node);
            } else if (type == SINGLE_STRING) {
                return new HmlSingleStringImpl(node);
            } else if (type == SPREAD_EXPRESSION) {
                return new HmlSpreadExpressionImpl(node);
            } else if (type == START_TAG) {
                return new HmlStartTagImpl(node);
            } else if (type == STRICT_EQUAL_EXPRESSION) {
                return new HmlStrictEqualExpressionImpl(node);
            } else if (type == STRICT_NOT_EQUAL_EXPRESSION) {
                return new HmlStrictNotEqualExpressionImpl(node);
            } else if (type == STRING_LITERAL) {
                return new HmlStringLiteralImpl(node);
            } else if (type == SUBTRACT_EXPRESSION) {
                return new HmlSubtractExpressionImpl(node);
            } else if (type == TAG) {
                return new HmlTagImpl(node);
            } else if (type == TERM_LIST) {
                return new HmlTermListImpl(node);
            } else if (type == TEXT) {
                // TEXT is a composite node type that maps to HmlTextImpl. It is distinct from
                // every token type, so a node tagged with a token type never reaches this branch.
                return new HmlTextImpl(node);
            } else if (type == TYPEOF_EXPRESSION) {
                return new HmlTypeofExpressionImpl(node);
            } else if (type == UNARY_BIT_NEGATE_EXPRESSION) {
                return new HmlUnaryBitNegateExpressionImpl(node);
            } else if (type == UNARY_MINUS_EXPRESSION) {
                return new HmlUnaryMinusExpressionImpl(node);
            } else if (type == UNARY_NEGATE_EXPRESSION) {
                return new HmlUnaryNegateExpressionImpl(node);
            } else if (type == UNARY_PLUS_EXPRESSION) {
                return new HmlUnaryPlusExpressionImpl(node);
            } else if (type == UNSIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION) {
                return new HmlUnsignedRightShiftAssignExpressionImpl(node);
            } else if (type == UNSIGNED_RIGHT_SHIFT_EXPRESSION) {
                return new HmlUnsignedRightShiftExpressionImpl(node);
            } else if (type == VOID_EXPRESSION) {
                // Worked example of the longest path: a VOID_EXPRESSION node fails the 88 earlier
                // tests and matches on this 89th one. Adding a type near the end of the alphabet
                // lengthens this chain by one comparison per new branch.
                return new HmlVoidExpressionImpl(node);
            }
            // Reached when no branch matched: for EXPRESSION, for any token type, or for an
            // element type from elsewhere. AssertionError is an Error, not an Exception, so a
            // catch of Exception around createElement does not intercept it. The message appends
            // the type's string form, for example "Unknown element type: " followed by the
            // unmatched type's name.
            throw new AssertionError("Unknown element type: " + type);
        }
    }
}
