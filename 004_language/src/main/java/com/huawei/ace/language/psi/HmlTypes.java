/*
 * Defines the identity objects for every kind of node in the Hml PSI tree and turns AST nodes into
 * typed PSI wrappers. The constants fall into two groups: composite node types built as
 * HmlElementType, and leaf token types built as HmlTokenType. Factory.createElement reads a node's
 * element type, compares it by reference against the composite constants in a fixed order, and
 * wraps the same node in the matching Impl class. Because matching is by reference, each constant
 * has to stay one shared instance, and a composite type becomes a PSI element only if it has a
 * branch in the factory.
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
 * Every field of an interface is implicitly public static final, so each constant below is built
 * once, when the interface is initialised, and every user shares that one object. createElement
 * depends on this, because it compares with == rather than equals.
 */
public interface HmlTypes
{
  /**
   * Composite node types, 89 in all, run from here to VOID_EXPRESSION. Each field gets its own new
   * instance. Two fields would therefore never compare equal under ==, even if their name strings
   * matched. The string passed in is the field's own name, which keeps these types readable
   * wherever their text is printed, such as the createElement error message.
   */
  IElementType ADD_EXPRESSION = new HmlElementType("ADD_EXPRESSION");
  IElementType AND_EXPRESSION = new HmlElementType("AND_EXPRESSION");
  IElementType ARGUMENT_LIST = new HmlElementType("ARGUMENT_LIST");
  IElementType ARRAY_LITERAL = new HmlElementType("ARRAY_LITERAL");
  /**
   * ASSIGNMENT and ASSIGN_EXPRESSION are separate instances despite the shared prefix. The factory
   * tests them one after the other, and each maps to its own Impl class, so neither can shadow the
   * other.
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
  IElementType CSS_PROPERTY = new HmlElementType("CSS_PROPERTY");
  IElementType DELETE_EXPRESSION = new HmlElementType("DELETE_EXPRESSION");
  IElementType DIVIDE_ASSIGN_EXPRESSION = new HmlElementType("DIVIDE_ASSIGN_EXPRESSION");
  IElementType DIVIDE_EXPRESSION = new HmlElementType("DIVIDE_EXPRESSION");
  /**
   * DOUBLE_STRING is a composite type and is not the same object as the DSTRING or
   * DSTRING_FRAGMENT token types declared further down. A node tagged with one of those tokens
   * will not match this constant in the factory.
   */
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
   * EXPRESSION is declared like the others, but createElement has no branch for it. A node whose
   * element type is EXPRESSION goes through every comparison and ends at the AssertionError at the
   * bottom of the factory.
   */
  IElementType EXPRESSION = new HmlElementType("EXPRESSION");
  IElementType FUNCTION = new HmlElementType("FUNCTION");
  IElementType GREATER_OR_EQUAL_EXPRESSION = new HmlElementType("GREATER_OR_EQUAL_EXPRESSION");
  IElementType GREATER_THAN_EXPRESSION = new HmlElementType("GREATER_THAN_EXPRESSION");
  IElementType HEADER = new HmlElementType("HEADER");
  IElementType IDENTIFIER_NAME = new HmlElementType("IDENTIFIER_NAME");
  /**
   * INSTANCEOF_EXPRESSION comes before IN_EXPRESSION here and in the factory. The comparisons are
   * by identity, not by name prefix, so this order has no effect on which Impl is chosen.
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
  /**
   * SINGLE_STRING is a composite type, separate from the SSTRING and SSTRING_FRAGMENT tokens. The
   * same holds for STRING_LITERAL, which is yet another distinct instance with its own factory
   * branch.
   */
  IElementType SINGLE_STRING = new HmlElementType("SINGLE_STRING");
  IElementType SPREAD_EXPRESSION = new HmlElementType("SPREAD_EXPRESSION");
  IElementType START_TAG = new HmlElementType("START_TAG");
  IElementType STRICT_EQUAL_EXPRESSION = new HmlElementType("STRICT_EQUAL_EXPRESSION");
  IElementType STRICT_NOT_EQUAL_EXPRESSION = new HmlElementType("STRICT_NOT_EQUAL_EXPRESSION");
  IElementType STRING_LITERAL = new HmlElementType("STRING_LITERAL");
  IElementType SUBTRACT_EXPRESSION = new HmlElementType("SUBTRACT_EXPRESSION");
  /**
   * TAG, START_TAG and END_TAG are three separate composite types, each with its own Impl class in
   * the factory. A node carries exactly one of them, so a start tag node is never treated as a
   * TAG.
   */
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
   * Leaf token types, 95 in all, run from here to WHITE_SPACE. None of them appears in
   * createElement. Passing a node whose element type is a token to the factory therefore ends in
   * its AssertionError.
   */
  IElementType AMP = new HmlTokenType("AMP");
  IElementType AMP_AMP = new HmlTokenType("AMP_AMP");
  IElementType AMP_ASSIGN = new HmlTokenType("AMP_ASSIGN");
  IElementType ASSIGN = new HmlTokenType("ASSIGN");
  IElementType BANG = new HmlTokenType("BANG");
  IElementType BANG_EQ = new HmlTokenType("BANG_EQ");
  IElementType BANG_EQ_EQ = new HmlTokenType("BANG_EQ_EQ");
  /**
   * BIN_INTEGER, HEX_INTEGER, OCT_INTEGER, DEC_LITERAL and NUMBER are five separate token
   * instances. Code that tests for any numeric token has to compare against each one, since no
   * shared parent type is declared here.
   */
  IElementType BIN_INTEGER = new HmlTokenType("BIN_INTEGER");
  IElementType CLOSE_PARENTHESIS = new HmlTokenType("CLOSE_PARENTHESIS");
  IElementType CLOSING_BRACE = new HmlTokenType("CLOSING_BRACE");
  IElementType CLOSING_BRACKET = new HmlTokenType("CLOSING_BRACKET");
  IElementType CLOSING_EXPR = new HmlTokenType("CLOSING_EXPR");
  IElementType COLON = new HmlTokenType("COLON");
  IElementType COLOR_HEX = new HmlTokenType("COLOR_HEX");
  IElementType COMMA = new HmlTokenType("COMMA");
  IElementType DEC_LITERAL = new HmlTokenType("DEC_LITERAL");
  IElementType DELETE = new HmlTokenType("DELETE");
  IElementType DOCTYPE = new HmlTokenType("DOCTYPE");
  IElementType DOT = new HmlTokenType("DOT");
  IElementType DOT_DOT_DOT = new HmlTokenType("DOT_DOT_DOT");
  IElementType DQUOTE = new HmlTokenType("DQUOTE");
  IElementType DSTRING = new HmlTokenType("DSTRING");
  IElementType DSTRING_FRAGMENT = new HmlTokenType("DSTRING_FRAGMENT");
  /**
   * EQ, EQ_EQ and EQ_EQ_EQ are distinct tokens, and so are ASSIGN and EQ. Matching one of them
   * says nothing about the others, because each is compared by reference.
   */
  IElementType EQ = new HmlTokenType("EQ");
  IElementType EQ_EQ = new HmlTokenType("EQ_EQ");
  IElementType EQ_EQ_EQ = new HmlTokenType("EQ_EQ_EQ");
  IElementType EVENT_REGISTER = new HmlTokenType("EVENT_REGISTER");
  IElementType FALSE = new HmlTokenType("FALSE");
  IElementType GREATER = new HmlTokenType("GREATER");
  IElementType GREATER_EQ = new HmlTokenType("GREATER_EQ");
  IElementType GREATER_GREATER = new HmlTokenType("GREATER_GREATER");
  IElementType GREATER_GREATER_ASSIGN = new HmlTokenType("GREATER_GREATER_ASSIGN");
  IElementType GREATER_GREATER_GREATER = new HmlTokenType("GREATER_GREATER_GREATER");
  IElementType GREATER_GREATER_GREATER_ASSIGN = new HmlTokenType("GREATER_GREATER_GREATER_ASSIGN");
  IElementType GT = new HmlTokenType("GT");
  IElementType HAT = new HmlTokenType("HAT");
  IElementType HAT_ASSIGN = new HmlTokenType("HAT_ASSIGN");
  IElementType HEX_INTEGER = new HmlTokenType("HEX_INTEGER");
  IElementType IDENTIFIER = new HmlTokenType("IDENTIFIER");
  IElementType IN = new HmlTokenType("IN");
  IElementType INSTANCEOF = new HmlTokenType("INSTANCEOF");
  IElementType JS_DSTRING = new HmlTokenType("JS_DSTRING");
  IElementType JS_IDENTIFIER = new HmlTokenType("JS_IDENTIFIER");
  IElementType JS_SSTRING = new HmlTokenType("JS_SSTRING");
  /**
   * Unlike every other constant, KEYWORD passes a lower-case string, "keyword", that differs from
   * its field name. Identity checks against KEYWORD are unaffected, but any text built from this
   * type shows the lower-case form.
   */
  IElementType KEYWORD = new HmlTokenType("keyword");
  IElementType LESS = new HmlTokenType("LESS");
  IElementType LESS_EQ = new HmlTokenType("LESS_EQ");
  IElementType LESS_LESS = new HmlTokenType("LESS_LESS");
  IElementType LESS_LESS_ASSIGN = new HmlTokenType("LESS_LESS_ASSIGN");
  IElementType LT = new HmlTokenType("LT");
  IElementType LT_SLASH = new HmlTokenType("LT_SLASH");
  IElementType MINUS = new HmlTokenType("MINUS");
  IElementType MINUS_ASSIGN = new HmlTokenType("MINUS_ASSIGN");
  IElementType MINUS_MINUS = new HmlTokenType("MINUS_MINUS");
  IElementType NEW = new HmlTokenType("NEW");
  IElementType NULL = new HmlTokenType("NULL");
  IElementType NUMBER = new HmlTokenType("NUMBER");
  IElementType OCT_INTEGER = new HmlTokenType("OCT_INTEGER");
  IElementType OPENING_BRACE = new HmlTokenType("OPENING_BRACE");
  IElementType OPENING_BRACKET = new HmlTokenType("OPENING_BRACKET");
  /**
   * OPENING_EXPR and CLOSING_EXPR are token types of their own, distinct from OPENING_BRACE and
   * CLOSING_BRACE. Code that checks for braces does not see them.
   */
  IElementType OPENING_EXPR = new HmlTokenType("OPENING_EXPR");
  IElementType OPEN_PARENTHESIS = new HmlTokenType("OPEN_PARENTHESIS");
  IElementType PERCENT = new HmlTokenType("PERCENT");
  IElementType PERCENT_ASSIGN = new HmlTokenType("PERCENT_ASSIGN");
  IElementType PIPE = new HmlTokenType("PIPE");
  IElementType PIPE_ASSIGN = new HmlTokenType("PIPE_ASSIGN");
  IElementType PIPE_PIPE = new HmlTokenType("PIPE_PIPE");
  IElementType PLUS = new HmlTokenType("PLUS");
  IElementType PLUS_ASSIGN = new HmlTokenType("PLUS_ASSIGN");
  IElementType PLUS_PLUS = new HmlTokenType("PLUS_PLUS");
  IElementType QMARK = new HmlTokenType("QMARK");
  IElementType REGEXP_LITERAL = new HmlTokenType("REGEXP_LITERAL");
  IElementType SEMICOLON = new HmlTokenType("SEMICOLON");
  IElementType SLASH = new HmlTokenType("SLASH");
  IElementType SLASH_ASSIGN = new HmlTokenType("SLASH_ASSIGN");
  IElementType SLASH_GT = new HmlTokenType("SLASH_GT");
  IElementType SQUOTE = new HmlTokenType("SQUOTE");
  IElementType SSTRING = new HmlTokenType("SSTRING");
  IElementType SSTRING_FRAGMENT = new HmlTokenType("SSTRING_FRAGMENT");
  IElementType STAR = new HmlTokenType("STAR");
  IElementType STAR_ASSIGN = new HmlTokenType("STAR_ASSIGN");
  IElementType STAR_STAR = new HmlTokenType("STAR_STAR");
  IElementType STAR_STAR_ASSIGN = new HmlTokenType("STAR_STAR_ASSIGN");
  IElementType STYLE_IDENTIFIER = new HmlTokenType("STYLE_IDENTIFIER");
  IElementType SUPER = new HmlTokenType("SUPER");
  IElementType THIS = new HmlTokenType("THIS");
  IElementType TILDE = new HmlTokenType("TILDE");
  IElementType TOKEN = new HmlTokenType("TOKEN");
  IElementType TRUE = new HmlTokenType("TRUE");
  IElementType TYPEOF = new HmlTokenType("TYPEOF");
  IElementType UNDEFINED = new HmlTokenType("UNDEFINED");
  IElementType UNICODE_RANGE = new HmlTokenType("UNICODE_RANGE");
  IElementType URL = new HmlTokenType("URL");
  IElementType VOID = new HmlTokenType("VOID");
  /**
   * WHITE_SPACE is an HmlTokenType declared in this interface. It is a different object from any
   * whitespace type defined outside it, so it matches only nodes tagged with this very constant.
   */
  IElementType WHITE_SPACE = new HmlTokenType("WHITE_SPACE");
  
  /**
   * Holds the single mapping from composite element type to PSI implementation class. It has no
   * state: each call looks only at the node it is given.
   */
  public static class Factory
  {
    /**
     * Returns a new Impl object that wraps the given node; the same node is passed to the
     * constructor, not copied. The 88 branches test the node's type in the order the composite
     * constants are declared, and the first identity match returns. Any other type, including
     * EXPRESSION, every token type, or a null type, leads to an AssertionError. A null node makes
     * getElementType throw a NullPointerException before any test runs.
     */
    public static PsiElement createElement(ASTNode node)
    {
      // The type is read once and reused in every comparison below, so getElementType is called a
      // single time per node.
      IElementType type = node.getElementType();
      // The tests form a linear chain of == checks. Their cost grows with the position of the
      // matching branch, and they cannot be reordered into a wrong answer, because all the
      // constants are distinct. A new composite type needs a constant above, an Impl import and a
      // branch here. Without the branch, nodes of that type reach the AssertionError.
      if (type == ADD_EXPRESSION) {
        return new HmlAddExpressionImpl(node);
      }
      if (type == AND_EXPRESSION) {
        return new HmlAndExpressionImpl(node);
      }
      if (type == ARGUMENT_LIST) {
        return new HmlArgumentListImpl(node);
      }
      if (type == ARRAY_LITERAL) {
        return new HmlArrayLiteralImpl(node);
      }
      if (type == ASSIGNMENT) {
        return new HmlAssignmentImpl(node);
      }
      if (type == ASSIGN_EXPRESSION) {
        return new HmlAssignExpressionImpl(node);
      }
      if (type == ATTRIBUTE) {
        return new HmlAttributeImpl(node);
      }
      if (type == BIT_AND_ASSIGN_EXPRESSION) {
        return new HmlBitAndAssignExpressionImpl(node);
      }
      if (type == BIT_AND_EXPRESSION) {
        return new HmlBitAndExpressionImpl(node);
      }
      if (type == BIT_OR_ASSIGN_EXPRESSION) {
        return new HmlBitOrAssignExpressionImpl(node);
      }
      if (type == BIT_OR_EXPRESSION) {
        return new HmlBitOrExpressionImpl(node);
      }
      if (type == BIT_XOR_ASSIGN_EXPRESSION) {
        return new HmlBitXorAssignExpressionImpl(node);
      }
      if (type == BIT_XOR_EXPRESSION) {
        return new HmlBitXorExpressionImpl(node);
      }
      if (type == BOOLEAN_LITERAL) {
        return new HmlBooleanLiteralImpl(node);
      }
      if (type == BRACED_EXPRESSION) {
        return new HmlBracedExpressionImpl(node);
      }
      // Worked example: for a node whose type is CALL_EXPRESSION, the fifteen tests above fail,
      // from ADD_EXPRESSION through BRACED_EXPRESSION. This sixteenth test matches and returns an
      // HmlCallExpressionImpl around that node.
      if (type == CALL_EXPRESSION) {
        return new HmlCallExpressionImpl(node);
      }
      if (type == COLOR_STOP_PARA) {
        return new HmlColorStopParaImpl(node);
      }
      if (type == COMMENT) {
        return new HmlCommentImpl(node);
      }
      if (type == CONDITIONAL_EXPRESSION) {
        return new HmlConditionalExpressionImpl(node);
      }
      if (type == CSS_PROPERTY) {
        return new HmlCssPropertyImpl(node);
      }
      if (type == DELETE_EXPRESSION) {
        return new HmlDeleteExpressionImpl(node);
      }
      if (type == DIVIDE_ASSIGN_EXPRESSION) {
        return new HmlDivideAssignExpressionImpl(node);
      }
      if (type == DIVIDE_EXPRESSION) {
        return new HmlDivideExpressionImpl(node);
      }
      if (type == DOUBLE_STRING) {
        return new HmlDoubleStringImpl(node);
      }
      if (type == ELEMENT) {
        return new HmlElementImpl(node);
      }
      if (type == ELEMENT_LIST) {
        return new HmlElementListImpl(node);
      }
      if (type == ELISION) {
        return new HmlElisionImpl(node);
      }
      if (type == END_TAG) {
        return new HmlEndTagImpl(node);
      }
      if (type == EQUAL_EXPRESSION) {
        return new HmlEqualExpressionImpl(node);
      }
      if (type == EVENT) {
        return new HmlEventImpl(node);
      }
      if (type == EXPONENTIATION_ASSIGN_EXPRESSION) {
        return new HmlExponentiationAssignExpressionImpl(node);
      }
      // After EXPONENTIATION_EXPRESSION the next test is FUNCTION. No test for EXPRESSION sits
      // between them, even though that constant is declared between the two.
      if (type == EXPONENTIATION_EXPRESSION) {
        return new HmlExponentiationExpressionImpl(node);
      }
      if (type == FUNCTION) {
        return new HmlFunctionImpl(node);
      }
      if (type == GREATER_OR_EQUAL_EXPRESSION) {
        return new HmlGreaterOrEqualExpressionImpl(node);
      }
      if (type == GREATER_THAN_EXPRESSION) {
        return new HmlGreaterThanExpressionImpl(node);
      }
      if (type == HEADER) {
        return new HmlHeaderImpl(node);
      }
      if (type == IDENTIFIER_NAME) {
        return new HmlIdentifierNameImpl(node);
      }
      if (type == INSTANCEOF_EXPRESSION) {
        return new HmlInstanceofExpressionImpl(node);
      }
      if (type == IN_EXPRESSION) {
        return new HmlInExpressionImpl(node);
      }
      if (type == KEY) {
        return new HmlKeyImpl(node);
      }
      if (type == LEFT_SHIFT_ASSIGN_EXPRESSION) {
        return new HmlLeftShiftAssignExpressionImpl(node);
      }
      if (type == LEFT_SHIFT_EXPRESSION) {
        return new HmlLeftShiftExpressionImpl(node);
      }
      if (type == LESS_OR_EQUAL_EXPRESSION) {
        return new HmlLessOrEqualExpressionImpl(node);
      }
      if (type == LESS_THAN_EXPRESSION) {
        return new HmlLessThanExpressionImpl(node);
      }
      // LITERAL, NUMERIC_LITERAL, STRING_LITERAL and BOOLEAN_LITERAL each have their own branch
      // and Impl class. The factory never falls back from a specific literal type to the general
      // LITERAL one.
      if (type == LITERAL) {
        return new HmlLiteralImpl(node);
      }
      if (type == MEMBER_EXPRESSION) {
        return new HmlMemberExpressionImpl(node);
      }
      if (type == MINUS_ASSIGN_EXPRESSION) {
        return new HmlMinusAssignExpressionImpl(node);
      }
      if (type == MODULO_ASSIGN_EXPRESSION) {
        return new HmlModuloAssignExpressionImpl(node);
      }
      if (type == MODULO_EXPRESSION) {
        return new HmlModuloExpressionImpl(node);
      }
      if (type == MULTIPLY_ASSIGN_EXPRESSION) {
        return new HmlMultiplyAssignExpressionImpl(node);
      }
      if (type == MULTIPLY_EXPRESSION) {
        return new HmlMultiplyExpressionImpl(node);
      }
      if (type == NEW_EXPRESSION) {
        return new HmlNewExpressionImpl(node);
      }
      if (type == NOT_EQUAL_EXPRESSION) {
        return new HmlNotEqualExpressionImpl(node);
      }
      if (type == NUMBER_ITEM) {
        return new HmlNumberItemImpl(node);
      }
      if (type == NUMERIC_LITERAL) {
        return new HmlNumericLiteralImpl(node);
      }
      if (type == OBJECT_KEY_VALUE) {
        return new HmlObjectKeyValueImpl(node);
      }
      if (type == OBJECT_LITERAL) {
        return new HmlObjectLiteralImpl(node);
      }
      if (type == OR_EXPRESSION) {
        return new HmlOrExpressionImpl(node);
      }
      if (type == PARENTHESIZED_EXPRESSION) {
        return new HmlParenthesizedExpressionImpl(node);
      }
      if (type == PLUS_ASSIGN_EXPRESSION) {
        return new HmlPlusAssignExpressionImpl(node);
      }
      if (type == POST_DECREMENT_EXPRESSION) {
        return new HmlPostDecrementExpressionImpl(node);
      }
      if (type == POST_INCREMENT_EXPRESSION) {
        return new HmlPostIncrementExpressionImpl(node);
      }
      if (type == PRE_DECREMENT_EXPRESSION) {
        return new HmlPreDecrementExpressionImpl(node);
      }
      if (type == PRE_INCREMENT_EXPRESSION) {
        return new HmlPreIncrementExpressionImpl(node);
      }
      if (type == PRIMARY_EXPRESSION) {
        return new HmlPrimaryExpressionImpl(node);
      }
      if (type == PROPERTY_DEFINITION) {
        return new HmlPropertyDefinitionImpl(node);
      }
      if (type == PROPERTY_VALUE) {
        return new HmlPropertyValueImpl(node);
      }
      if (type == PROPERTY_VALUE_LIST) {
        return new HmlPropertyValueListImpl(node);
      }
      if (type == SIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION) {
        return new HmlSignedRightShiftAssignExpressionImpl(node);
      }
      if (type == SIGNED_RIGHT_SHIFT_EXPRESSION) {
        return new HmlSignedRightShiftExpressionImpl(node);
      }
      // A node of type SINGLE_STRING gets an HmlSingleStringImpl. A leaf tagged SSTRING or
      // SSTRING_FRAGMENT matches nothing in this chain.
      if (type == SINGLE_STRING) {
        return new HmlSingleStringImpl(node);
      }
      if (type == SPREAD_EXPRESSION) {
        return new HmlSpreadExpressionImpl(node);
      }
      if (type == START_TAG) {
        return new HmlStartTagImpl(node);
      }
      if (type == STRICT_EQUAL_EXPRESSION) {
        return new HmlStrictEqualExpressionImpl(node);
      }
      if (type == STRICT_NOT_EQUAL_EXPRESSION) {
        return new HmlStrictNotEqualExpressionImpl(node);
      }
      if (type == STRING_LITERAL) {
        return new HmlStringLiteralImpl(node);
      }
      if (type == SUBTRACT_EXPRESSION) {
        return new HmlSubtractExpressionImpl(node);
      }
      if (type == TAG) {
        return new HmlTagImpl(node);
      }
      if (type == TERM_LIST) {
        return new HmlTermListImpl(node);
      }
      if (type == TEXT) {
        return new HmlTextImpl(node);
      }
      if (type == TYPEOF_EXPRESSION) {
        return new HmlTypeofExpressionImpl(node);
      }
      if (type == UNARY_BIT_NEGATE_EXPRESSION) {
        return new HmlUnaryBitNegateExpressionImpl(node);
      }
      if (type == UNARY_MINUS_EXPRESSION) {
        return new HmlUnaryMinusExpressionImpl(node);
      }
      if (type == UNARY_NEGATE_EXPRESSION) {
        return new HmlUnaryNegateExpressionImpl(node);
      }
      if (type == UNARY_PLUS_EXPRESSION) {
        return new HmlUnaryPlusExpressionImpl(node);
      }
      if (type == UNSIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION) {
        return new HmlUnsignedRightShiftAssignExpressionImpl(node);
      }
      if (type == UNSIGNED_RIGHT_SHIFT_EXPRESSION) {
        return new HmlUnsignedRightShiftExpressionImpl(node);
      }
      // VOID_EXPRESSION is the last of the 88 tests. A node of this type costs the longest
      // successful search, and an unknown type makes all 88 comparisons before failing.
      if (type == VOID_EXPRESSION) {
        return new HmlVoidExpressionImpl(node);
      }
      // AssertionError is an Error, not an Exception, so a catch (Exception e) around this call
      // will not catch it. The message joins the type with string concatenation, so a null type
      // shows as "Unknown element type: null", and any other type shows whatever its toString
      // returns.
      throw new AssertionError("Unknown element type: " + type);
    }
  }
}
