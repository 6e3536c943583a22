/*
 * Parses a markup file into an IntelliJ platform syntax tree. The file is an optional DOCTYPE
 * header followed by elements, and elements hold start tags, attributes, text, nested elements and
 * self-closing tags. Each grammar rule is a static method that takes the shared builder b and a
 * nesting level l. The rule opens a marker with enter_section_, consumes tokens or calls other
 * rules, then closes with exit_section_, which keeps the node under its type or rolls the position
 * back. Quoted attribute values can hold string fragments, CSS-like properties and braced
 * expressions, and braced expressions are read by a priority-climbing pair, expression and
 * expression_0, over a JavaScript-like operator set. Recovery predicates, wrapped as Parser
 * fields, tell exit_section_ where to resume after an error, and all parse state lives in the
 * builder.
 */
package com.huawei.ace.language.parser;

import static com.huawei.ace.language.psi.HmlTypes.*;
import static com.huawei.ace.language.psi.impl.HmlParserUtil.*;

import com.huawei.ace.language.psi.impl.HmlParserUtil;
import com.intellij.lang.ASTNode;
import com.intellij.lang.LightPsiParser;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.lang.PsiParser;
import com.intellij.lang.parser.GeneratedParserUtilBase.Parser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * Implements PsiParser, which hands back the finished AST, and LightPsiParser, which only fills
 * the builder. parse is built on parseLight, so both entry points take the same path through the
 * rules.
 */
public class HmlParser implements PsiParser, LightPsiParser {

  public ASTNode parse(IElementType t, PsiBuilder b) {
    // The light parse must run first, because getTreeBuilt is only meaningful once the root marker
    // opened in parseLight has been closed, and parseLight always closes it before returning.
    parseLight(t, b);
    return b.getTreeBuilt();
  }

  public void parseLight(IElementType t, PsiBuilder b) {
    boolean r;
    // The builder is adapted before any marker is opened, and EXTENDS_SETS_ is passed along with
    // it. From here on the reassigned b must be used, not the argument.
    b = HmlParserUtil.adapt_builder_(t, b, this, EXTENDS_SETS_);
    // The root frame at level 0 is opened with _COLLAPSE_ and no name. The requested root type t
    // is attached only when the frame is closed below.
    Marker m = HmlParserUtil.enter_section_(b, 0, _COLLAPSE_, null);
    r = parse_root_(t, b);
    // TRUE_CONDITION as the last argument lets this level-0 exit take in, with errors, any tokens
    // templateFile left behind. The tree therefore covers the whole input even when r is false.
    HmlParserUtil.exit_section_(b, 0, m, t, r, true, HmlParserUtil.TRUE_CONDITION);
  }

  protected boolean parse_root_(final IElementType t, final PsiBuilder b) {
    // Starts the rule chain at level 0. Every rule passes l + 1 to what it calls, which is what
    // lets recursion_guard_ measure nesting depth.
    return parse_root_(t, b, 0);
  }

  static boolean parse_root_(final IElementType t, final PsiBuilder b, final int l) {
    // The root type t is not used past this point: the whole input is the templateFile rule, one
    // level down.
    return templateFile(b, l + 1);
  }

  // expression |
  //                         spreadExpression
  static boolean argumentItem(final PsiBuilder b, final int l) {
    // Every rule starts with this depth check. Once the level l is too deep it fails the rule
    // outright instead of descending further, so badly nested input ends in parse errors rather
    // than unbounded recursion.
    if (!HmlParserUtil.recursion_guard_(b, l, "argumentItem")) {
      return false;
    }
    boolean r;
    // The full expression is tried first at priority -1, so assignments and conditionals are
    // allowed as arguments. A leading DOT_DOT_DOT starts none of expression's prefix or primary
    // forms, so it falls through to spreadExpression.
    r = expression(b, l + 1, -1);
    if (!r) {
      r = spreadExpression(b, l + 1);
    }
    return r;
  }

  // argumentItem (',' argumentItem)* ','?
  public static boolean argumentList(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "argumentList")) {
      return false;
    }
    boolean r;
    // The ARGUMENT_LIST node carries the name <argument list> for error messages. With no pin, a
    // failed first item rolls the whole marker back and leaves nothing behind.
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, ARGUMENT_LIST, "<argument list>");
    r = argumentItem(b, l + 1);
    // Example: for tokens a COMMA b CLOSE_PARENTHESIS, argumentItem takes a and argumentList_1
    // takes COMMA b. argumentList_2 then finds no comma but still succeeds, so r stays true.
    r = r && argumentList_1(b, l + 1);
    r = r && argumentList_2(b, l + 1);
    HmlParserUtil.exit_section_(b, l, m, r, false, null);
    return r;
  }

  // (',' argumentItem)*
  private static boolean argumentList_1(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "argumentList_1")) {
      return false;
    }
    // c holds the builder position before each iteration, so the guard below can tell whether the
    // iteration moved forward.
    int c = HmlParserUtil.current_position_(b);
    while (true) {
      if (!argumentList_1_0(b, l + 1)) {
        break;
      }
      // empty_element_parsed_guard_ ends the loop when an iteration succeeded without moving past
      // c. This stops a zero-width match from looping forever, and c is refreshed only after a
      // real step.
      if (!HmlParserUtil.empty_element_parsed_guard_(b, "argumentList_1", c)) {
        break;
      }
      c = HmlParserUtil.current_position_(b);
    }
    // Zero repetitions are valid for a star loop, so it returns true even when nothing was
    // consumed.
    return true;
  }

  // ',' argumentItem
  private static boolean argumentList_1_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "argumentList_1_0")) {
      return false;
    }
    boolean r;
    // An untyped section: on failure exit_section_ restores the position. Example: for a COMMA
    // CLOSE_PARENTHESIS, the COMMA is taken, argumentItem fails, the COMMA is given back, and
    // argumentList_2 then takes it as the trailing comma.
    Marker m = HmlParserUtil.enter_section_(b);
    r = consumeToken(b, COMMA);
    r = r && argumentItem(b, l + 1);
    HmlParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // ','?
  private static boolean argumentList_2(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "argumentList_2")) {
      return false;
    }
    // The result of the optional comma is deliberately ignored, so this part never fails once past
    // the depth check.
    consumeToken(b, COMMA);
    return true;
  }

  // OPEN_PARENTHESIS argumentList? CLOSE_PARENTHESIS
  static boolean arguments(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "arguments")) {
      return false;
    }
    // Cheap lookahead: without an OPEN_PARENTHESIS next, the rule fails before opening any marker.
    // This matters because expression_0 probes arguments after every operand.
    if (!nextTokenIs(b, OPEN_PARENTHESIS)) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    r = consumeToken(b, OPEN_PARENTHESIS);
    // arguments_1 always succeeds, so an empty call with nothing between the parentheses still
    // reaches the closing check.
    r = r && arguments_1(b, l + 1);
    // No pin: a missing CLOSE_PARENTHESIS rolls the whole argument list back. In expression_0 that
    // means no CALL_EXPRESSION is formed and the operator loop ends there.
    r = r && consumeToken(b, CLOSE_PARENTHESIS);
    HmlParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // argumentList?
  private static boolean arguments_1(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "arguments_1")) {
      return false;
    }
    argumentList(b, l + 1);
    return true;
  }

  // expression |
  // spreadExpression
  static boolean arrayItem(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "arrayItem")) {
      return false;
    }
    boolean r;
    // Same order as argumentItem: an ordinary expression at -1 first, then a spread element.
    r = expression(b, l + 1, -1);
    if (!r) {
      r = spreadExpression(b, l + 1);
    }
    return r;
  }

  // OPENING_BRACKET elementList CLOSING_BRACKET
  public static boolean arrayLiteral(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "arrayLiteral")) {
      return false;
    }
    if (!nextTokenIs(b, OPENING_BRACKET)) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    // The opening bracket has already passed nextTokenIs, so consumeToken here only moves past it.
    // ARRAY_LITERAL is attached only on exit, so an unterminated array leaves no node and restores
    // the position.
    r = consumeToken(b, OPENING_BRACKET);
    // elementList cannot fail on an empty body, so OPENING_BRACKET CLOSING_BRACKET is a complete
    // array literal.
    r = r && elementList(b, l + 1);
    r = r && consumeToken(b, CLOSING_BRACKET);
    HmlParserUtil.exit_section_(b, m, ARRAY_LITERAL, r);
    return r;
  }

  // (IDENTIFIER|STYLE_IDENTIFIER) ('=' attrString)?
  public static boolean assignment(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "assignment")) {
      return false;
    }
    // This named lookahead filters early and also records <assignment> as an expected item for
    // error messages.
    if (!nextTokenIs(b, "<assignment>", IDENTIFIER, STYLE_IDENTIFIER)) {
      return false;
    }
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, ASSIGNMENT, "<assignment>");
    boolean p;
    boolean r;
    r = assignment_0(b, l + 1);
    // Pinned after the name. Once IDENTIFIER or STYLE_IDENTIFIER is taken, the ASSIGNMENT node is
    // kept whatever follows, so a bare attribute name with no value is a complete assignment.
    p = r;
    r = r && assignment_1(b, l + 1);
    HmlParserUtil.exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // IDENTIFIER|STYLE_IDENTIFIER
  private static boolean assignment_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "assignment_0")) {
      return false;
    }
    boolean r;
    // Each consume matches exactly one token type, so trying STYLE_IDENTIFIER before IDENTIFIER
    // does not change which input matches.
    r = consumeToken(b, STYLE_IDENTIFIER);
    if (!r) {
      r = consumeToken(b, IDENTIFIER);
    }
    return r;
  }

  // ('=' attrString)?
  private static boolean assignment_1(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "assignment_1")) {
      return false;
    }
    // The value part is optional. If EQ is present but no quoted string follows, assignment_1_0
    // gives the EQ back and this part still succeeds, leaving the EQ unconsumed for the caller.
    assignment_1_0(b, l + 1);
    return true;
  }

  // '=' attrString
  private static boolean assignment_1_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "assignment_1_0")) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    r = consumeToken(b, EQ);
    r = r && attrString(b, l + 1);
    HmlParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  //  doubleString | singleString
  static boolean attrString(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "attrString")) {
      return false;
    }
    // Dispatches on the opening quote. Each string rule checks its own quote token again, so at
    // most one of the two can match.
    if (!nextTokenIs(b, "", DQUOTE, SQUOTE)) {
      return false;
    }
    boolean r;
    r = doubleString(b, l + 1);
    if (!r) {
      r = singleString(b, l + 1);
    }
    return r;
  }

  // event
  // | assignment
  // | ATTR_ELSE
  public static boolean attribute(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "attribute")) {
      return false;
    }
    // ATTRIBUTE wraps whichever alternative matched. The tree therefore has ATTRIBUTE over EVENT,
    // over ASSIGNMENT, or directly over the ATTR_ELSE token.
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, ATTRIBUTE, "<attribute>");
    boolean r;
    // event and assignment begin with disjoint token sets: the three EVENT_REGISTER kinds against
    // IDENTIFIER and STYLE_IDENTIFIER. Their order only affects which check runs first.
    r = event(b, l + 1);
    if (!r) {
      r = assignment(b, l + 1);
    }
    if (!r) {
      r = consumeToken(b, ATTR_ELSE);
    }
    // recoverAttr_parser_ sets where error recovery after this rule stops: at a token that can
    // start another attribute, or at GT or SLASH_GT, which close the tag.
    HmlParserUtil.exit_section_(b, l, m, r, false, recoverAttr_parser_);
    return r;
  }

  // TRUE | FALSE
  public static boolean booleanLiteral(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "booleanLiteral")) {
      return false;
    }
    if (!nextTokenIs(b, "<boolean literal>", FALSE, TRUE)) {
      return false;
    }
    boolean r;
    // TRUE and FALSE are single tokens, so a BOOLEAN_LITERAL always spans exactly one token.
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, BOOLEAN_LITERAL, "<boolean literal>");
    r = consumeToken(b, TRUE);
    if (!r) {
      r = consumeToken(b, FALSE);
    }
    HmlParserUtil.exit_section_(b, l, m, r, false, null);
    return r;
  }

  // OPENING_EXPR expression CLOSING_EXPR
  public static boolean bracedExpression(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "bracedExpression")) {
      return false;
    }
    if (!nextTokenIs(b, OPENING_EXPR)) {
      return false;
    }
    boolean r, p;
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, BRACED_EXPRESSION, null);
    r = consumeToken(b, OPENING_EXPR);
    // Pinned on OPENING_EXPR: from here on the BRACED_EXPRESSION node is kept even if what is
    // inside is broken.
    p = r;
    // report_error_ records a missing or broken expression as an error without abandoning the
    // rule.
    r = r && HmlParserUtil.report_error_(b, expression(b, l + 1, -1));
    // Written as p && consume && r so the CLOSING_EXPR is still consumed after a bad expression
    // and lands inside this node. r stays false only to pass the error upward, while r || p keeps
    // the rule successful.
    r = p && consumeToken(b, CLOSING_EXPR) && r;
    HmlParserUtil.exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // (COLOR_HEX|function) numberItem?
  public static boolean colorStopPara(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "colorStopPara")) {
      return false;
    }
    // IDENTIFIER passes this filter because of the function alternative. A plain identifier with
    // no OPEN_PARENTHESIS after it still fails colorStopPara_0, and the whole COLOR_STOP_PARA
    // marker is dropped.
    if (!nextTokenIs(b, "<color stop para>", COLOR_HEX, IDENTIFIER)) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, COLOR_STOP_PARA, "<color stop para>");
    // Example: COLOR_HEX NUMBER PERCENT yields a COLOR_STOP_PARA holding the hex token and a
    // NUMBER_ITEM reached through percentage. A lone COLOR_HEX also succeeds, since the number is
    // optional.
    r = colorStopPara_0(b, l + 1);
    r = r && colorStopPara_1(b, l + 1);
    HmlParserUtil.exit_section_(b, l, m, r, false, null);
    return r;
  }

  // COLOR_HEX|function
  private static boolean colorStopPara_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "colorStopPara_0")) {
      return false;
    }
    boolean r;
    // A bare COLOR_HEX is tried before function. The two cannot start at the same token, so the
    // order is only about which check runs first.
    r = consumeToken(b, COLOR_HEX);
    if (!r) {
      r = function(b, l + 1);
    }
    return r;
  }

  // numberItem?
  private static boolean colorStopPara_1(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "colorStopPara_1")) {
      return false;
    }
    colorStopPara_1_0(b, l + 1);
    return true;
  }

  // numberItem
  private static boolean colorStopPara_1_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "colorStopPara_1_0")) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    r = numberItem(b, l + 1);
    HmlParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // COMMENT
  public static boolean comment(final PsiBuilder b, final int l) {
    // Opens and at once closes a marker, so the COMMENT node covers no tokens and the rule returns
    // true on any input.
    Marker m = HmlParserUtil.enter_section_(b);
    HmlParserUtil.exit_section_(b, m, COMMENT, true);
    return true;
  }

  // IDENTIFIER COLON
  // (urlPropertyValue | functionList | propertyValueList | bracedExpression) (IDENTIFIER | bracedExpression)* SEMICOLON*
  public static boolean cssProperty(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "cssProperty")) {
      return false;
    }
    // A CSS property must begin with its name. The filter avoids opening a marker for any other
    // token, which matters because string contents reach this rule after every non-fragment token.
    if (!nextTokenIs(b, IDENTIFIER)) {
      return false;
    }
    boolean r, p;
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, CSS_PROPERTY, null);
    // With pin index 1, the IDENTIFIER alone commits the property: a missing COLON is reported and
    // the call still succeeds, which is why p takes this result.
    r = consumeTokens(b, 1, IDENTIFIER, COLON);
    p = r;
    // The value is required and is reported if absent. Any identifiers or further braced
    // expressions (a unit, a second value) and any number of ';', including none, may follow it.
    r = r && HmlParserUtil.report_error_(b, cssProperty_2(b, l + 1));
    r = p && HmlParserUtil.report_error_(b, cssProperty_3(b, l + 1)) && r;
    // The SEMICOLON loop never fails. Because of the p && ... && r form it still runs after
    // earlier errors, so trailing semicolons end up inside this CSS_PROPERTY.
    r = p && cssProperty_4(b, l + 1) && r;
    HmlParserUtil.exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // urlPropertyValue | functionList | propertyValueList | bracedExpression
  private static boolean cssProperty_2(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "cssProperty_2")) {
      return false;
    }
    boolean r;
    // Order matters. A function name is an IDENTIFIER that propertyValueList would otherwise take
    // on its own, stopping before the parenthesis. For IDENTIFIER OPEN_PARENTHESIS NUMBER
    // CLOSE_PARENTHESIS, functionList takes the whole call. For a lone IDENTIFIER, function fails,
    // rolls back, and propertyValueList takes it.
    r = urlPropertyValue(b, l + 1);
    if (!r) {
      r = functionList(b, l + 1);
    }
    if (!r) {
      r = propertyValueList(b, l + 1);
    }
    if (!r) {
      // The braced expression is last, for a value written entirely as OPENING_EXPR expression
      // CLOSING_EXPR. The IDENTIFIER and DSTRING starts of the other alternatives never begin with
      // OPENING_EXPR.
      r = bracedExpression(b, l + 1);
    }
    return r;
  }

  // (IDENTIFIER | bracedExpression)*
  private static boolean cssProperty_3(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "cssProperty_3")) {
      return false;
    }
    int c = HmlParserUtil.current_position_(b);
    while (true) {
      // One pass takes either an IDENTIFIER or a whole braced expression. Because bracedExpression
      // is pinned, an OPENING_EXPR here is always taken, even if its contents are broken.
      if (!consumeToken(b, IDENTIFIER) && !bracedExpression(b, l + 1)) {
        break;
      }
      if (!HmlParserUtil.empty_element_parsed_guard_(b, "cssProperty_3", c)) {
        break;
      }
      c = HmlParserUtil.current_position_(b);
    }
    return true;
  }

  // SEMICOLON*
  private static boolean cssProperty_4(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "cssProperty_4")) {
      return false;
    }
    int c = HmlParserUtil.current_position_(b);
    while (true) {
      if (!consumeToken(b, SEMICOLON)) {
        break;
      }
      if (!HmlParserUtil.empty_element_parsed_guard_(b, "cssProperty_4", c)) {
        break;
      }
      c = HmlParserUtil.current_position_(b);
    }
    return true;
  }

  // DQUOTE (DSTRING_FRAGMENT | bracedExpression | cssProperty)* DQUOTE
  public static boolean doubleString(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "doubleString")) {
      return false;
    }
    if (!nextTokenIs(b, DQUOTE)) {
      return false;
    }
    boolean r, p;
    // DOUBLE_STRING is pinned on the opening DQUOTE, so an unterminated value still yields a
    // DOUBLE_STRING node, with the error at its end.
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, DOUBLE_STRING, null);
    r = consumeToken(b, DQUOTE);
    p = r;
    r = r && HmlParserUtil.report_error_(b, doubleString_1(b, l + 1));
    // As in bracedExpression, the closing DQUOTE is tried even after bad content, so the node
    // still reaches the quote.
    r = p && consumeToken(b, DQUOTE) && r;
    HmlParserUtil.exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // (DSTRING_FRAGMENT | bracedExpression | cssProperty)*
  private static boolean doubleString_1(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "doubleString_1")) {
      return false;
    }
    int c = HmlParserUtil.current_position_(b);
    while (true) {
      if (!doubleString_1_0(b, l + 1)) {
        break;
      }
      if (!HmlParserUtil.empty_element_parsed_guard_(b, "doubleString_1", c)) {
        break;
      }
      c = HmlParserUtil.current_position_(b);
    }
    return true;
  }

  // DSTRING_FRAGMENT | bracedExpression | cssProperty
  private static boolean doubleString_1_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "doubleString_1_0")) {
      return false;
    }
    boolean r;
    // Fragments first, then an embedded braced expression, then a CSS property. Example: DQUOTE
    // IDENTIFIER COLON IDENTIFIER DQUOTE gives a DOUBLE_STRING holding one CSS_PROPERTY, because
    // its value list stops at the closing DQUOTE, which no propertyValue branch accepts.
    r = consumeToken(b, DSTRING_FRAGMENT);
    if (!r) {
      r = bracedExpression(b, l + 1);
    }
    if (!r) {
      r = cssProperty(b, l + 1);
    }
    return r;
  }

  // startTag (text | bracedExpression | tag | element)* endTag
  public static boolean element(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "element")) {
      return false;
    }
    // ELEMENT and the name <element> are given on entry. The node is attached on exit if the start
    // tag succeeded, whether or not the rest did.
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, ELEMENT, "<element>");
    boolean r, p;
    r = startTag(b, l + 1);
    // Pinned on startTag. After a start tag, the ELEMENT survives a missing or broken end tag.
    // recoverElement_parser_ then skips to the next IDENTIFIER, EQ, LT, LT_SLASH, OPENING_EXPR or
    // TOKEN.
    p = r;
    // Children may be absent entirely. The child loop cannot fail past the depth check, so
    // report_error_ only matters at the depth limit.
    r = r && HmlParserUtil.report_error_(b, element_1(b, l + 1));
    // endTag is tried even after bad children, so a following end tag still lands inside this
    // element.
    r = p && endTag(b, l + 1) && r;
    HmlParserUtil.exit_section_(b, l, m, r, p, recoverElement_parser_);
    return r || p;
  }

  // (text | bracedExpression | tag | element)*
  private static boolean element_1(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "element_1")) {
      return false;
    }
    int c = HmlParserUtil.current_position_(b);
    while (true) {
      if (!element_1_0(b, l + 1)) {
        break;
      }
      if (!HmlParserUtil.empty_element_parsed_guard_(b, "element_1", c)) {
        break;
      }
      c = HmlParserUtil.current_position_(b);
    }
    return true;
  }

  // text | bracedExpression | tag | element
  private static boolean element_1_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "element_1_0")) {
      return false;
    }
    boolean r;
    // text, then a braced expression, then a self-closing tag, then a nested element. tag comes
    // before element because both begin with LT IDENTIFIER. tag is not pinned: for LT IDENTIFIER
    // attributes GT it reads up to the missing SLASH_GT, rolls back, and element reparses the same
    // tokens.
    Marker m = HmlParserUtil.enter_section_(b);
    r = text(b, l + 1);
    if (!r) {
      r = bracedExpression(b, l + 1);
    }
    if (!r) {
      r = tag(b, l + 1);
    }
    if (!r) {
      r = element(b, l + 1);
    }
    HmlParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // elision? arrayItem? (elision arrayItem)* elision?
  public static boolean elementList(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "elementList")) {
      return false;
    }
    // Every part is optional, so the list succeeds on no tokens at all. ELEMENT_LIST is therefore
    // still produced for an empty array.
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, ELEMENT_LIST, "<element list>");
    boolean r;
    // Example: OPENING_BRACKET COMMA 1 COMMA COMMA 2 CLOSING_BRACKET. elementList_0 takes the
    // first COMMA as an ELISION and elementList_1 takes 1. elementList_2 pairs the two-comma
    // ELISION with 2, and elementList_3 finds nothing before the bracket.
    r = elementList_0(b, l + 1);
    r = r && elementList_1(b, l + 1);
    r = r && elementList_2(b, l + 1);
    r = r && elementList_3(b, l + 1);
    HmlParserUtil.exit_section_(b, l, m, r, false, null);
    return r;
  }

  // elision?
  private static boolean elementList_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "elementList_0")) {
      return false;
    }
    elision(b, l + 1);
    return true;
  }

  // arrayItem?
  private static boolean elementList_1(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "elementList_1")) {
      return false;
    }
    arrayItem(b, l + 1);
    return true;
  }

  // (elision arrayItem)*
  private static boolean elementList_2(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "elementList_2")) {
      return false;
    }
    int c = HmlParserUtil.current_position_(b);
    while (true) {
      if (!elementList_2_0(b, l + 1)) {
        break;
      }
      if (!HmlParserUtil.empty_element_parsed_guard_(b, "elementList_2", c)) {
        break;
      }
      c = HmlParserUtil.current_position_(b);
    }
    return true;
  }

  // elision arrayItem
  private static boolean elementList_2_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "elementList_2_0")) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    // If the elision is a trailing run of commas with no item after it, this pair rolls back and
    // elementList_3 takes those commas instead. Example: 1 COMMA CLOSING_BRACKET ends with a
    // separate ELISION.
    r = elision(b, l + 1);
    r = r && arrayItem(b, l + 1);
    HmlParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // elision?
  private static boolean elementList_3(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "elementList_3")) {
      return false;
    }
    elision(b, l + 1);
    return true;
  }

  // one or more empty items
  // ','+
  public static boolean elision(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "elision")) {
      return false;
    }
    if (!nextTokenIs(b, COMMA)) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    // The first COMMA is required. The loop then takes every further COMMA into the same ELISION
    // node, so three commas in a row make one node.
    r = consumeToken(b, COMMA);
    while (r) {
      int c = HmlParserUtil.current_position_(b);
      if (!consumeToken(b, COMMA)) {
        break;
      }
      if (!HmlParserUtil.empty_element_parsed_guard_(b, "elision", c)) {
        break;
      }
    }
    HmlParserUtil.exit_section_(b, m, ELISION, r);
    return r;
  }

  // LT_SLASH IDENTIFIER<localName> GT
  public static boolean endTag(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "endTag")) {
      return false;
    }
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, END_TAG, "<end tag>");
    boolean r, p;
    // Pinned after LT_SLASH: once it is seen, the END_TAG node stays, and a missing IDENTIFIER or
    // GT is reported instead of rolled back.
    r = consumeTokens(b, 1, LT_SLASH, IDENTIFIER, GT);
    p = r;
    // recoverEndTag_parser_ resumes at the next braced expression, TOKEN, LT_SLASH or LT.
    HmlParserUtil.exit_section_(b, l, m, r, p, recoverEndTag_parser_);
    return r || p;
  }

  // (EVENT_REGISTER | EVENT_REGISTER_ON | EVENT_REGISTER_GRAB) '=' attrString
  public static boolean event(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "event")) {
      return false;
    }
    if (!nextTokenIs(b, "<event>", EVENT_REGISTER, EVENT_REGISTER_GRAB, EVENT_REGISTER_ON)) {
      return false;
    }
    boolean r, p;
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, EVENT, null);
    // Any of the three registration forms alone commits the rule. A missing '=' or value is
    // reported, and the EVENT node is still kept.
    r = event_0(b, l + 1);
    p = r;
    r = r && HmlParserUtil.report_error_(b, consumeToken(b, EQ));
    r = r && attrString(b, l + 1);
    HmlParserUtil.exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // EVENT_REGISTER | EVENT_REGISTER_ON | EVENT_REGISTER_GRAB
  private static boolean event_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "event_0")) {
      return false;
    }
    boolean r;
    // The three registration tokens are distinct types, and event already filtered on them, so
    // exactly one of these consumes succeeds.
    r = consumeToken(b, EVENT_REGISTER);
    if (!r) {
      r = consumeToken(b, EVENT_REGISTER_ON);
    }
    if (!r) {
      r = consumeToken(b, EVENT_REGISTER_GRAB);
    }
    return r;
  }


  // IDENTIFIER OPEN_PARENTHESIS termList CLOSE_PARENTHESIS
  public static boolean function(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "function")) {
      return false;
    }
    if (!nextTokenIs(b, IDENTIFIER)) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    // Pin 0: IDENTIFIER and OPEN_PARENTHESIS must both match, or the FUNCTION marker is rolled
    // back. This is how a lone IDENTIFIER falls through to propertyValue in cssProperty_2 and
    // termItem.
    r = consumeTokens(b, 0, IDENTIFIER, OPEN_PARENTHESIS);
    // termList requires at least one term, so a call with nothing between its parentheses does not
    // match as a function here.
    r = r && termList(b, l + 1);
    r = r && consumeToken(b, CLOSE_PARENTHESIS);
    HmlParserUtil.exit_section_(b, m, FUNCTION, r);
    return r;
  }

  // function+
  static boolean functionList(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "functionList")) {
      return false;
    }
    if (!nextTokenIs(b, IDENTIFIER)) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    r = function(b, l + 1);
    // At least one call is required, and further calls follow with no separator between them. The
    // loop ends at the first token that does not start a complete function.
    while (r) {
      int c = HmlParserUtil.current_position_(b);
      if (!function(b, l + 1)) {
        break;
      }
      if (!HmlParserUtil.empty_element_parsed_guard_(b, "functionList", c)) {
        break;
      }
    }
    HmlParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // DOCTYPE IDENTIFIER<doctype> GT
  public static boolean header(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "header")) {
      return false;
    }
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, HEADER, "<header>");
    boolean r, p;
    // Pinned on DOCTYPE: the HEADER node is kept once DOCTYPE is seen, with a missing IDENTIFIER
    // or GT reported. Without DOCTYPE the rule fails, and templateFile_0 ignores that.
    r = consumeTokens(b, 1, DOCTYPE, IDENTIFIER, GT);
    p = r;
    // recoverHeader_parser_ skips tokens until the next LT, where the first element can begin.
    HmlParserUtil.exit_section_(b, l, m, r, p, recoverHeader_parser_);
    return r || p;
  }

  // JS_IDENTIFIER | KEYWORD
  public static boolean identifierName(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "identifierName")) {
      return false;
    }
    if (!nextTokenIs(b, "<identifier name>", JS_IDENTIFIER, KEYWORD)) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, IDENTIFIER_NAME, "<identifier name>");
    // KEYWORD counts as a name. This lets a keyword follow DOT in a member access, or stand as an
    // object key or shorthand property.
    r = consumeToken(b, KEYWORD);
    if (!r) {
      r = consumeToken(b, JS_IDENTIFIER);
    }
    HmlParserUtil.exit_section_(b, l, m, r, false, null);
    return r;
  }

  // identifierName | stringLiteral
  public static boolean key(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "key")) {
      return false;
    }
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, KEY, "<key>");
    boolean r;
    // Object keys are names or quoted strings. Numeric literals are not among the alternatives.
    r = identifierName(b, l + 1);
    if (!r) {
      r = stringLiteral(b, l + 1);
    }
    HmlParserUtil.exit_section_(b, l, m, r, false, null);
    return r;
  }

  // NUMBER IDENTIFIER
  static boolean length(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "length")) {
      return false;
    }
    if (!nextTokenIs(b, NUMBER)) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    // Pin 0: NUMBER must be followed directly by IDENTIFIER. Otherwise both tokens are given back,
    // so percentage or a bare NUMBER can match instead.
    r = consumeTokens(b, 0, NUMBER, IDENTIFIER);
    HmlParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // {lineTerminatorSequence}
  static boolean lineTerminator(final PsiBuilder b, final int l) {
    // Consumes nothing. It only reports what HmlParserUtil.isJustAfterNewLine says about the
    // current position, and the postfix rules negate that answer.
    return HmlParserUtil.isJustAfterNewLine(b, l + 1);
  }

  // booleanLiteral
  // | numericLiteral
  // | stringLiteral
  // | REGEXP_LITERAL
  public static boolean literal(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "literal")) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, LITERAL, "<literal>");
    // Tried in order: boolean, numeric, string, then REGEXP_LITERAL. Each alternative starts with
    // its own token types, and the first match wins.
    r = booleanLiteral(b, l + 1);
    if (!r) {
      r = numericLiteral(b, l + 1);
    }
    if (!r) {
      r = stringLiteral(b, l + 1);
    }
    if (!r) {
      r = consumeToken(b, REGEXP_LITERAL);
    }
    HmlParserUtil.exit_section_(b, l, m, r, false, null);
    return r;
  }

  // length | percentage
  public static boolean numberItem(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "numberItem")) {
      return false;
    }
    if (!nextTokenIs(b, NUMBER)) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    // Example: for NUMBER PERCENT, length takes the NUMBER, fails on PERCENT and rolls back, and
    // then percentage matches. The result is wrapped as NUMBER_ITEM. A NUMBER followed by neither
    // fails both, leaving it for propertyValue's bare NUMBER branch.
    r = length(b, l + 1);
    if (!r) {
      r = percentage(b, l + 1);
    }
    HmlParserUtil.exit_section_(b, m, NUMBER_ITEM, r);
    return r;
  }

  // DEC_LITERAL
  // | BIN_INTEGER
  // | HEX_INTEGER
  // | OCT_INTEGER
  public static boolean numericLiteral(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "numericLiteral")) {
      return false;
    }
    // No lookahead filter here, so the NUMERIC_LITERAL marker is opened and dropped for any other
    // token. The four kinds are distinct tokens tried in turn.
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, NUMERIC_LITERAL, "<numeric literal>");
    boolean r;
    r = consumeToken(b, DEC_LITERAL);
    if (!r) {
      r = consumeToken(b, BIN_INTEGER);
    }
    if (!r) {
      r = consumeToken(b, HEX_INTEGER);
    }
    if (!r) {
      r = consumeToken(b, OCT_INTEGER);
    }
    HmlParserUtil.exit_section_(b, l, m, r, false, null);
    return r;
  }

  // key COLON expression
  public static boolean objectKeyValue(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "objectKeyValue")) {
      return false;
    }
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, OBJECT_KEY_VALUE, "<object key value>");
    boolean r;
    // No pin: if the COLON is missing after a key, the whole OBJECT_KEY_VALUE rolls back.
    // propertyDefinition can then retry the same name as a shorthand.
    r = key(b, l + 1);
    r = r && consumeToken(b, COLON);
    r = r && expression(b, l + 1, -1);
    HmlParserUtil.exit_section_(b, l, m, r, false, null);
    return r;
  }

  // OPENING_BRACE (propertyDefinition COMMA)* propertyDefinition? CLOSING_BRACE
  public static boolean objectLiteral(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "objectLiteral")) {
      return false;
    }
    if (!nextTokenIs(b, OPENING_BRACE)) {
      return false;
    }
    boolean r, p;
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, OBJECT_LITERAL, null);
    r = consumeToken(b, OPENING_BRACE);
    // Example: OPENING_BRACE a COLON 1 COMMA b CLOSING_BRACE. objectLiteral_1 takes a COLON 1
    // COMMA, then tries b followed by COMMA and rolls back at the brace. objectLiteral_2 then
    // takes b as a shorthand.
    r = r && objectLiteral_1(b, l + 1);
    r = r && objectLiteral_2(b, l + 1);
    // Both member parts cannot fail past the depth check, so p is effectively set as soon as
    // OPENING_BRACE is taken. A missing CLOSING_BRACE is then reported and the OBJECT_LITERAL is
    // kept.
    p = r;
    r = r && consumeToken(b, CLOSING_BRACE);
    HmlParserUtil.exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // (propertyDefinition COMMA)*
  private static boolean objectLiteral_1(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "objectLiteral_1")) {
      return false;
    }
    int c = HmlParserUtil.current_position_(b);
    while (true) {
      if (!objectLiteral_1_0(b, l + 1)) {
        break;
      }
      if (!HmlParserUtil.empty_element_parsed_guard_(b, "objectLiteral_1", c)) {
        break;
      }
      c = HmlParserUtil.current_position_(b);
    }
    return true;
  }

  // propertyDefinition COMMA
  private static boolean objectLiteral_1_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "objectLiteral_1_0")) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    r = propertyDefinition(b, l + 1);
    r = r && consumeToken(b, COMMA);
    HmlParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // propertyDefinition?
  private static boolean objectLiteral_2(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "objectLiteral_2")) {
      return false;
    }
    propertyDefinition(b, l + 1);
    return true;
  }

  // OPEN_PARENTHESIS expression (COMMA expression)? CLOSE_PARENTHESIS
  public static boolean parenthesizedExpression(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "parenthesizedExpression")) {
      return false;
    }
    if (!nextTokenIs(b, OPEN_PARENTHESIS)) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    r = consumeToken(b, OPEN_PARENTHESIS);
    // The group holds one expression, or exactly two separated by COMMA. PARENTHESIZED_EXPRESSION
    // is attached only on exit, so a failed group restores the position.
    r = r && expression(b, l + 1, -1);
    r = r && parenthesizedExpression_2(b, l + 1);
    r = r && consumeToken(b, CLOSE_PARENTHESIS);
    HmlParserUtil.exit_section_(b, m, PARENTHESIZED_EXPRESSION, r);
    return r;
  }

  // (COMMA expression)?
  private static boolean parenthesizedExpression_2(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "parenthesizedExpression_2")) {
      return false;
    }
    parenthesizedExpression_2_0(b, l + 1);
    return true;
  }

  // COMMA expression
  private static boolean parenthesizedExpression_2_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "parenthesizedExpression_2_0")) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    r = consumeToken(b, COMMA);
    r = r && expression(b, l + 1, -1);
    HmlParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // NUMBER '%'
  static boolean percentage(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "percentage")) {
      return false;
    }
    if (!nextTokenIs(b, NUMBER)) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    // Pin 0: NUMBER and PERCENT must both match, or the position is restored.
    r = consumeTokens(b, 0, NUMBER, PERCENT);
    HmlParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // objectKeyValue | identifierName
  public static boolean propertyDefinition(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "propertyDefinition")) {
      return false;
    }
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, PROPERTY_DEFINITION, "<property definition>");
    boolean r;
    // A full key-value pair first, then the shorthand form. A quoted key with no COLON fails both
    // alternatives, because identifierName does not accept string tokens.
    r = objectKeyValue(b, l + 1);
    if (!r) {
      r = identifierName(b, l + 1);
    }
    HmlParserUtil.exit_section_(b, l, m, r, false, null);
    return r;
  }

  // IDENTIFIER
  // | (DSTRING|SSTRING)
  // | UNICODE_RANGE
  // | COLOR_HEX
  // | numberItem
  // | NUMBER
  public static boolean propertyValue(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "propertyValue")) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, PROPERTY_VALUE, "<property value>");
    // Order: IDENTIFIER, quoted strings, UNICODE_RANGE, COLOR_HEX, then numberItem before a bare
    // NUMBER. NUMBER IDENTIFIER or NUMBER PERCENT is kept together as one NUMBER_ITEM, and only a
    // lone NUMBER reaches the last branch.
    r = consumeToken(b, IDENTIFIER);
    if (!r) {
      r = propertyValue_1(b, l + 1);
    }
    if (!r) {
      r = consumeToken(b, UNICODE_RANGE);
    }
    if (!r) {
      r = consumeToken(b, COLOR_HEX);
    }
    if (!r) {
      r = numberItem(b, l + 1);
    }
    if (!r) {
      r = consumeToken(b, NUMBER);
    }
    HmlParserUtil.exit_section_(b, l, m, r, false, null);
    return r;
  }

  // DSTRING|SSTRING
  private static boolean propertyValue_1(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "propertyValue_1")) {
      return false;
    }
    boolean r;
    r = consumeToken(b, DSTRING);
    if (!r) {
      r = consumeToken(b, SSTRING);
    }
    return r;
  }

  // propertyValue (COMMA? propertyValue)*
  public static boolean propertyValueList(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "propertyValueList")) {
      return false;
    }
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, PROPERTY_VALUE_LIST, "<property value list>");
    boolean r;
    // Values may be separated by COMMA or just follow one another. Example: IDENTIFIER NUMBER
    // COMMA COLOR_HEX gives three PROPERTY_VALUE nodes in one list, with the NUMBER taken bare
    // because COMMA follows it.
    r = propertyValue(b, l + 1);
    r = r && propertyValueList_1(b, l + 1);
    HmlParserUtil.exit_section_(b, l, m, r, false, null);
    return r;
  }

  // (COMMA? propertyValue)*
  private static boolean propertyValueList_1(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "propertyValueList_1")) {
      return false;
    }
    int c = HmlParserUtil.current_position_(b);
    while (true) {
      if (!propertyValueList_1_0(b, l + 1)) {
        break;
      }
      if (!HmlParserUtil.empty_element_parsed_guard_(b, "propertyValueList_1", c)) {
        break;
      }
      c = HmlParserUtil.current_position_(b);
    }
    return true;
  }

  // COMMA? propertyValue
  private static boolean propertyValueList_1_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "propertyValueList_1_0")) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    // The comma form is tried first, so the separator is kept with its value. If COMMA is next but
    // no value follows, both branches fail and the section gives the COMMA back, which ends the
    // list.
    r = propertyValueList_1_0_0(b, l + 1);
    if (!r) {
      r = propertyValue(b, l + 1);
    }
    HmlParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // COMMA propertyValue
  private static boolean propertyValueList_1_0_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "propertyValueList_1_0_0")) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    r = consumeToken(b, COMMA);
    r = r && propertyValue(b, l + 1);
    HmlParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // !(GT|SLASH_GT|IDENTIFIER|EVENT_REGISTER|EVENT_REGISTER_ON|EVENT_REGISTER_GRAB|ATTR_ELSE|STYLE_IDENTIFIER)
  static boolean recoverAttr(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "recoverAttr")) {
      return false;
    }
    // A _NOT_ section is a pure lookahead: the probe's tokens are never kept. The predicate holds
    // while the next token is none of those listed, so recovery skips tokens until an attribute
    // start or a tag close.
    Marker m = HmlParserUtil.enter_section_(b, l, _NOT_);
    boolean r;
    r = !recoverAttr_0(b, l + 1);
    HmlParserUtil.exit_section_(b, l, m, r, false, null);
    return r;
  }

  // GT|SLASH_GT|IDENTIFIER|EVENT_REGISTER|EVENT_REGISTER_ON|EVENT_REGISTER_GRAB|ATTR_ELSE|STYLE_IDENTIFIER
  private static boolean recoverAttr_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "recoverAttr_0")) {
      return false;
    }
    boolean r;
    r = consumeToken(b, GT);
    if (!r) {
      r = consumeToken(b, SLASH_GT);
    }
    if (!r) {
      r = consumeToken(b, IDENTIFIER);
    }
    if (!r) {
      r = consumeToken(b, EVENT_REGISTER);
    }
    if (!r) {
      r = consumeToken(b, EVENT_REGISTER_ON);
    }
    if (!r) {
      r = consumeToken(b, EVENT_REGISTER_GRAB);
    }
    if (!r) {
      r = consumeToken(b, ATTR_ELSE);
    }
    if (!r) {
      r = consumeToken(b, STYLE_IDENTIFIER);
    }
    return r;
  }

  // !(IDENTIFIER|EQ|LT|LT_SLASH|OPENING_EXPR|TOKEN)
  static boolean recoverElement(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "recoverElement")) {
      return false;
    }
    // Same lookahead shape. Element recovery stops at IDENTIFIER, EQ, LT, LT_SLASH, OPENING_EXPR
    // or TOKEN.
    Marker m = HmlParserUtil.enter_section_(b, l, _NOT_);
    boolean r;
    r = !recoverElement_0(b, l + 1);
    HmlParserUtil.exit_section_(b, l, m, r, false, null);
    return r;
  }

  // IDENTIFIER|EQ|LT|LT_SLASH|OPENING_EXPR|TOKEN
  private static boolean recoverElement_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "recoverElement_0")) {
      return false;
    }
    boolean r;
    r = consumeToken(b, IDENTIFIER);
    if (!r) {
      r = consumeToken(b, EQ);
    }
    if (!r) {
      r = consumeToken(b, LT);
    }
    if (!r) {
      r = consumeToken(b, LT_SLASH);
    }
    if (!r) {
      r = consumeToken(b, OPENING_EXPR);
    }
    if (!r) {
      r = consumeToken(b, TOKEN);
    }
    return r;
  }

  // !(bracedExpression|TOKEN|LT_SLASH|LT)
  static boolean recoverEndTag(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "recoverEndTag")) {
      return false;
    }
    Marker m = HmlParserUtil.enter_section_(b, l, _NOT_);
    boolean r;
    r = !recoverEndTag_0(b, l + 1);
    HmlParserUtil.exit_section_(b, l, m, r, false, null);
    return r;
  }

  // bracedExpression|TOKEN|LT_SLASH|LT
  private static boolean recoverEndTag_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "recoverEndTag_0")) {
      return false;
    }
    boolean r;
    // Runs inside recoverEndTag's _NOT_ lookahead, so nothing is kept. bracedExpression is pinned
    // and succeeds once OPENING_EXPR is taken, so any OPENING_EXPR stops recovery, even one that
    // does not start a well-formed expression.
    r = bracedExpression(b, l + 1);
    if (!r) {
      r = consumeToken(b, TOKEN);
    }
    if (!r) {
      r = consumeToken(b, LT_SLASH);
    }
    if (!r) {
      r = consumeToken(b, LT);
    }
    return r;
  }

  // !LT
  static boolean recoverHeader(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "recoverHeader")) {
      return false;
    }
    Marker m = HmlParserUtil.enter_section_(b, l, _NOT_);
    boolean r;
    // True until an LT is next. Header recovery therefore swallows everything up to the first tag
    // opener.
    r = !consumeToken(b, LT);
    HmlParserUtil.exit_section_(b, l, m, r, false, null);
    return r;
  }

  // !(bracedExpression|TOKEN|LT_SLASH|LT)
  static boolean recoverStartTag(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "recoverStartTag")) {
      return false;
    }
    Marker m = HmlParserUtil.enter_section_(b, l, _NOT_);
    boolean r;
    // Uses the same stop set as recoverEndTag: a braced expression start, TOKEN, LT_SLASH or LT.
    r = !recoverStartTag_0(b, l + 1);
    HmlParserUtil.exit_section_(b, l, m, r, false, null);
    return r;
  }

  // bracedExpression|TOKEN|LT_SLASH|LT
  private static boolean recoverStartTag_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "recoverStartTag_0")) {
      return false;
    }
    boolean r;
    r = bracedExpression(b, l + 1);
    if (!r) {
      r = consumeToken(b, TOKEN);
    }
    if (!r) {
      r = consumeToken(b, LT_SLASH);
    }
    if (!r) {
      r = consumeToken(b, LT);
    }
    return r;
  }

  // SQUOTE (SSTRING_FRAGMENT | bracedExpression | cssProperty)* SQUOTE
  public static boolean singleString(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "singleString")) {
      return false;
    }
    if (!nextTokenIs(b, SQUOTE)) {
      return false;
    }
    boolean r, p;
    // Mirrors doubleString with SQUOTE and SSTRING_FRAGMENT. Fragment tokens of one quote style
    // are not accepted inside the other.
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, SINGLE_STRING, null);
    r = consumeToken(b, SQUOTE);
    p = r;
    r = r && HmlParserUtil.report_error_(b, singleString_1(b, l + 1));
    r = p && consumeToken(b, SQUOTE) && r;
    HmlParserUtil.exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // (SSTRING_FRAGMENT | bracedExpression | cssProperty)*
  private static boolean singleString_1(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "singleString_1")) {
      return false;
    }
    int c = HmlParserUtil.current_position_(b);
    while (true) {
      if (!singleString_1_0(b, l + 1)) {
        break;
      }
      if (!HmlParserUtil.empty_element_parsed_guard_(b, "singleString_1", c)) {
        break;
      }
      c = HmlParserUtil.current_position_(b);
    }
    return true;
  }

  // SSTRING_FRAGMENT | bracedExpression | cssProperty
  private static boolean singleString_1_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "singleString_1_0")) {
      return false;
    }
    boolean r;
    r = consumeToken(b, SSTRING_FRAGMENT);
    if (!r) {
      r = bracedExpression(b, l + 1);
    }
    if (!r) {
      r = cssProperty(b, l + 1);
    }
    return r;
  }

  // '...' expression
  public static boolean spreadExpression(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "spreadExpression")) {
      return false;
    }
    if (!nextTokenIs(b, DOT_DOT_DOT)) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    r = consumeToken(b, DOT_DOT_DOT);
    // SPREAD_EXPRESSION is attached only on success. DOT_DOT_DOT with no operand rolls back
    // entirely, so arrayItem and argumentItem fail on it.
    r = r && expression(b, l + 1, -1);
    HmlParserUtil.exit_section_(b, m, SPREAD_EXPRESSION, r);
    return r;
  }

  // LT<startTagOpen> IDENTIFIER<localName> (attribute)* GT
  public static boolean startTag(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "startTag")) {
      return false;
    }
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, START_TAG, "<start tag>");
    boolean r, p;
    // With pin index 1 the START_TAG is kept once LT is consumed, and a missing IDENTIFIER is
    // reported.
    r = consumeTokens(b, 1, LT, IDENTIFIER);
    p = r;
    r = r && HmlParserUtil.report_error_(b, startTag_2(b, l + 1));
    // Only GT closes a start tag. A SLASH_GT is left unconsumed here, so self-closing forms are
    // matched only through tag.
    r = p && consumeToken(b, GT) && r;
    HmlParserUtil.exit_section_(b, l, m, r, p, recoverStartTag_parser_);
    return r || p;
  }

  // (attribute)*
  private static boolean startTag_2(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "startTag_2")) {
      return false;
    }
    int c = HmlParserUtil.current_position_(b);
    while (true) {
      // The loop stops when attribute fails. GT and SLASH_GT start neither an event, an assignment
      // nor ATTR_ELSE, so they end the attribute run.
      if (!attribute(b, l + 1)) {
        break;
      }
      if (!HmlParserUtil.empty_element_parsed_guard_(b, "startTag_2", c)) {
        break;
      }
      c = HmlParserUtil.current_position_(b);
    }
    return true;
  }

  // JS_DSTRING | JS_SSTRING
  public static boolean stringLiteral(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "stringLiteral")) {
      return false;
    }
    if (!nextTokenIs(b, "<string literal>", JS_DSTRING, JS_SSTRING)) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, STRING_LITERAL, "<string literal>");
    // Either quote style produces STRING_LITERAL. The two tokens are distinct, so order does not
    // affect which input matches.
    r = consumeToken(b, JS_SSTRING);
    if (!r) {
      r = consumeToken(b, JS_DSTRING);
    }
    HmlParserUtil.exit_section_(b, l, m, r, false, null);
    return r;
  }

  // LT<startTagOpen> IDENTIFIER<localName> (attribute)* SLASH_GT
  public static boolean tag(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "tag")) {
      return false;
    }
    if (!nextTokenIs(b, LT)) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    // Unlike startTag, pin 0 and no recovery: the whole TAG is rolled back if SLASH_GT does not
    // follow. element_1_0 relies on this to retry the same tokens as an element.
    r = consumeTokens(b, 0, LT, IDENTIFIER);
    r = r && tag_2(b, l + 1);
    r = r && consumeToken(b, SLASH_GT);
    HmlParserUtil.exit_section_(b, m, TAG, r);
    return r;
  }

  // (attribute)*
  private static boolean tag_2(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "tag_2")) {
      return false;
    }
    int c = HmlParserUtil.current_position_(b);
    while (true) {
      if (!attribute(b, l + 1)) {
        break;
      }
      if (!HmlParserUtil.empty_element_parsed_guard_(b, "tag_2", c)) {
        break;
      }
      c = HmlParserUtil.current_position_(b);
    }
    return true;
  }

  // header? element*
  static boolean templateFile(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "templateFile")) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    // templateFile_0 and templateFile_1 both succeed on empty input, so an empty file still parses
    // successfully.
    r = templateFile_0(b, l + 1);
    r = r && templateFile_1(b, l + 1);
    HmlParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // header?
  private static boolean templateFile_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "templateFile_0")) {
      return false;
    }
    header(b, l + 1);
    return true;
  }

  // element*
  private static boolean templateFile_1(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "templateFile_1")) {
      return false;
    }
    int c = HmlParserUtil.current_position_(b);
    while (true) {
      // Zero or more top-level elements. The loop ends at the first position where element does
      // not succeed.
      if (!element(b, l + 1)) {
        break;
      }
      if (!HmlParserUtil.empty_element_parsed_guard_(b, "templateFile_1", c)) {
        break;
      }
      c = HmlParserUtil.current_position_(b);
    }
    return true;
  }

  // colorStopPara | propertyValue
  static boolean termItem(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "termItem")) {
      return false;
    }
    boolean r;
    // colorStopPara first, so a COLOR_HEX, or an IDENTIFIER followed by OPEN_PARENTHESIS, always
    // becomes COLOR_STOP_PARA. Anything else, including a lone IDENTIFIER, falls to propertyValue.
    r = colorStopPara(b, l + 1);
    if (!r) {
      r = propertyValue(b, l + 1);
    }
    return r;
  }

  // termItem (COMMA termItem)*
  public static boolean termList(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "termList")) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, TERM_LIST, "<term list>");
    // Example: inside a function's parentheses, COLOR_HEX NUMBER PERCENT COMMA IDENTIFIER gives a
    // COLOR_STOP_PARA and then, through the comma loop, a PROPERTY_VALUE. The list stops before
    // CLOSE_PARENTHESIS.
    r = termItem(b, l + 1);
    r = r && termList_1(b, l + 1);
    HmlParserUtil.exit_section_(b, l, m, r, false, null);
    return r;
  }

  // (COMMA termItem)*
  private static boolean termList_1(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "termList_1")) {
      return false;
    }
    int c = HmlParserUtil.current_position_(b);
    while (true) {
      if (!termList_1_0(b, l + 1)) {
        break;
      }
      if (!HmlParserUtil.empty_element_parsed_guard_(b, "termList_1", c)) {
        break;
      }
      c = HmlParserUtil.current_position_(b);
    }
    return true;
  }

  // COMMA termItem
  private static boolean termList_1_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "termList_1_0")) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    r = consumeToken(b, COMMA);
    r = r && termItem(b, l + 1);
    HmlParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // (TOKEN|WHITE_SPACE)+
  public static boolean text(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "text")) {
      return false;
    }
    // WHITE_SPACE is named as an explicit token. Any mixed run of TOKEN and WHITE_SPACE becomes
    // one TEXT node, because the loop below keeps consuming either kind.
    if (!nextTokenIs(b, "<text>", TOKEN, WHITE_SPACE)) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, TEXT, "<text>");
    r = text_0(b, l + 1);
    while (r) {
      int c = HmlParserUtil.current_position_(b);
      if (!text_0(b, l + 1)) {
        break;
      }
      if (!HmlParserUtil.empty_element_parsed_guard_(b, "text", c)) {
        break;
      }
    }
    HmlParserUtil.exit_section_(b, l, m, r, false, null);
    return r;
  }

  // TOKEN|WHITE_SPACE
  private static boolean text_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "text_0")) {
      return false;
    }
    boolean r;
    r = consumeToken(b, WHITE_SPACE);
    if (!r) {
      r = consumeToken(b, TOKEN);
    }
    return r;
  }

  // URL OPEN_PARENTHESIS (DSTRING|SSTRING) CLOSE_PARENTHESIS
  static boolean urlPropertyValue(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "urlPropertyValue")) {
      return false;
    }
    if (!nextTokenIs(b, URL)) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    // Pin 0: URL, OPEN_PARENTHESIS, one quoted string and CLOSE_PARENTHESIS must all match, or
    // nothing is consumed.
    r = consumeTokens(b, 0, URL, OPEN_PARENTHESIS);
    r = r && urlPropertyValue_2(b, l + 1);
    r = r && consumeToken(b, CLOSE_PARENTHESIS);
    HmlParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // DSTRING|SSTRING
  private static boolean urlPropertyValue_2(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "urlPropertyValue_2")) {
      return false;
    }
    boolean r;
    r = consumeToken(b, DSTRING);
    if (!r) {
      r = consumeToken(b, SSTRING);
    }
    return r;
  }

  // Prefix or primary operand, then binary, conditional and postfix operators with priority above g
  public static boolean expression(final PsiBuilder b, final int l, final int g) {
    if (!HmlParserUtil.recursion_guard_(b, l, "expression")) {
      return false;
    }
    // Records <expression> as expected at this position before any alternative is tried, so a
    // failure here names an expression in the error message.
    addVariant(b, "<expression>");
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, "<expression>");
    boolean r, p;
    // Prefix operators come before primaryExpression, and each prefix rule checks its own token
    // first, so at most one of them can start. Whichever matches becomes the left operand that
    // expression_0 extends.
    r = unaryPlusExpression(b, l + 1);
    if (!r) {
      r = unaryMinusExpression(b, l + 1);
    }
    if (!r) {
      r = deleteExpression(b, l + 1);
    }
    if (!r) {
      r = voidExpression(b, l + 1);
    }
    if (!r) {
      r = typeofExpression(b, l + 1);
    }
    if (!r) {
      r = unaryBitNegateExpression(b, l + 1);
    }
    if (!r) {
      r = unaryNegateExpression(b, l + 1);
    }
    if (!r) {
      r = preIncrementExpression(b, l + 1);
    }
    if (!r) {
      r = preDecrementExpression(b, l + 1);
    }
    if (!r) {
      r = newExpression(b, l + 1);
    }
    if (!r) {
      r = primaryExpression(b, l + 1);
    }
    // p records that an operand was found. The expression then counts as parsed even if a later
    // operator lacks its right side.
    p = r;
    r = r && expression_0(b, l + 1, g);
    // No type is given here. The prefix rules and expression_0's _LEFT_ frames attach the real
    // node types.
    HmlParserUtil.exit_section_(b, l, m, null, r, p, null);
    return r || p;
  }

  /**
   * Operator loop for priority climbing. g is the lowest level the caller excludes, and a branch
   * fires only when its level is above g. Levels: assignments 0, conditional 1, OR 2, AND 3,
   * bitwise OR, XOR and AND 4 to 6, equality 7, relational with instanceof and in 8, shifts 9,
   * additive 10, multiplicative 11, STAR_STAR 12, postfix 14, call 15, member 16.
   */
  public static boolean expression_0(final PsiBuilder b, final int l, final int g) {
    if (!HmlParserUtil.recursion_guard_(b, l, "expression_0")) {
      return false;
    }
    boolean r = true;
    while (true) {
      // Each pass opens a _LEFT_ frame, which makes the tree built so far the first child of the
      // node attached by the branch that fires. The final else closes the frame untyped and drops
      // it.
      Marker m = HmlParserUtil.enter_section_(b, l, _LEFT_, null);
      if (g < 0 && consumeTokenSmart(b, ASSIGN)) {
        // Assignments fire only when g < 0, that is at the top of an expression, never on the
        // right of a binary operator. Their right side is read at -1, so a ASSIGN b ASSIGN c
        // parses as a = (b = c).
        r = expression(b, l, -1);
        HmlParserUtil.exit_section_(b, l, m, ASSIGN_EXPRESSION, r, true, null);
      }
      else if (g < 0 && consumeTokenSmart(b, STAR_ASSIGN)) {
        r = expression(b, l, -1);
        HmlParserUtil.exit_section_(b, l, m, MULTIPLY_ASSIGN_EXPRESSION, r, true, null);
      }
      else if (g < 0 && consumeTokenSmart(b, SLASH_ASSIGN)) {
        r = expression(b, l, -1);
        HmlParserUtil.exit_section_(b, l, m, DIVIDE_ASSIGN_EXPRESSION, r, true, null);
      }
      else if (g < 0 && consumeTokenSmart(b, PERCENT_ASSIGN)) {
        r = expression(b, l, -1);
        HmlParserUtil.exit_section_(b, l, m, MODULO_ASSIGN_EXPRESSION, r, true, null);
      }
      else if (g < 0 && consumeTokenSmart(b, PLUS_ASSIGN)) {
        r = expression(b, l, -1);
        HmlParserUtil.exit_section_(b, l, m, PLUS_ASSIGN_EXPRESSION, r, true, null);
      }
      else if (g < 0 && consumeTokenSmart(b, MINUS_ASSIGN)) {
        r = expression(b, l, -1);
        HmlParserUtil.exit_section_(b, l, m, MINUS_ASSIGN_EXPRESSION, r, true, null);
      }
      else if (g < 0 && consumeTokenSmart(b, LESS_LESS_ASSIGN)) {
        r = expression(b, l, -1);
        HmlParserUtil.exit_section_(b, l, m, LEFT_SHIFT_ASSIGN_EXPRESSION, r, true, null);
      }
      else if (g < 0 && consumeTokenSmart(b, GREATER_GREATER_ASSIGN)) {
        r = expression(b, l, -1);
        HmlParserUtil.exit_section_(b, l, m, SIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION, r, true, null);
      }
      else if (g < 0 && consumeTokenSmart(b, GREATER_GREATER_GREATER_ASSIGN)) {
        r = expression(b, l, -1);
        HmlParserUtil.exit_section_(b, l, m, UNSIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION, r, true, null);
      }
      else if (g < 0 && consumeTokenSmart(b, AMP_ASSIGN)) {
        r = expression(b, l, -1);
        HmlParserUtil.exit_section_(b, l, m, BIT_AND_ASSIGN_EXPRESSION, r, true, null);
      }
      else if (g < 0 && consumeTokenSmart(b, HAT_ASSIGN)) {
        r = expression(b, l, -1);
        HmlParserUtil.exit_section_(b, l, m, BIT_XOR_ASSIGN_EXPRESSION, r, true, null);
      }
      else if (g < 0 && consumeTokenSmart(b, PIPE_ASSIGN)) {
        r = expression(b, l, -1);
        HmlParserUtil.exit_section_(b, l, m, BIT_OR_ASSIGN_EXPRESSION, r, true, null);
      }
      else if (g < 0 && consumeTokenSmart(b, STAR_STAR_ASSIGN)) {
        r = expression(b, l, -1);
        HmlParserUtil.exit_section_(b, l, m, EXPONENTIATION_ASSIGN_EXPRESSION, r, true, null);
      }
      else if (g < 1 && conditionalExpression_0(b, l + 1)) {
        r = true;
        HmlParserUtil.exit_section_(b, l, m, CONDITIONAL_EXPRESSION, r, true, null);
      }
      else if (g < 2 && consumeTokenSmart(b, PIPE_PIPE)) {
        // Binary operators read their right side at their own level, which stops an operator of
        // equal level from binding inside it and makes chains group to the left.
        r = expression(b, l, 2);
        HmlParserUtil.exit_section_(b, l, m, OR_EXPRESSION, r, true, null);
      }
      else if (g < 3 && consumeTokenSmart(b, AMP_AMP)) {
        r = expression(b, l, 3);
        HmlParserUtil.exit_section_(b, l, m, AND_EXPRESSION, r, true, null);
      }
      else if (g < 4 && consumeTokenSmart(b, PIPE)) {
        r = expression(b, l, 4);
        HmlParserUtil.exit_section_(b, l, m, BIT_OR_EXPRESSION, r, true, null);
      }
      else if (g < 5 && consumeTokenSmart(b, HAT)) {
        r = expression(b, l, 5);
        HmlParserUtil.exit_section_(b, l, m, BIT_XOR_EXPRESSION, r, true, null);
      }
      else if (g < 6 && consumeTokenSmart(b, AMP)) {
        r = expression(b, l, 6);
        HmlParserUtil.exit_section_(b, l, m, BIT_AND_EXPRESSION, r, true, null);
      }
      else if (g < 7 && consumeTokenSmart(b, EQ_EQ)) {
        r = expression(b, l, 7);
        HmlParserUtil.exit_section_(b, l, m, EQUAL_EXPRESSION, r, true, null);
      }
      else if (g < 7 && consumeTokenSmart(b, BANG_EQ)) {
        r = expression(b, l, 7);
        HmlParserUtil.exit_section_(b, l, m, NOT_EQUAL_EXPRESSION, r, true, null);
      }
      else if (g < 7 && consumeTokenSmart(b, EQ_EQ_EQ)) {
        r = expression(b, l, 7);
        HmlParserUtil.exit_section_(b, l, m, STRICT_EQUAL_EXPRESSION, r, true, null);
      }
      else if (g < 7 && consumeTokenSmart(b, BANG_EQ_EQ)) {
        r = expression(b, l, 7);
        HmlParserUtil.exit_section_(b, l, m, STRICT_NOT_EQUAL_EXPRESSION, r, true, null);
      }
      else if (g < 8 && consumeTokenSmart(b, LESS)) {
        r = expression(b, l, 8);
        HmlParserUtil.exit_section_(b, l, m, LESS_THAN_EXPRESSION, r, true, null);
      }
      else if (g < 8 && consumeTokenSmart(b, GREATER)) {
        r = expression(b, l, 8);
        HmlParserUtil.exit_section_(b, l, m, GREATER_THAN_EXPRESSION, r, true, null);
      }
      else if (g < 8 && consumeTokenSmart(b, LESS_EQ)) {
        r = expression(b, l, 8);
        HmlParserUtil.exit_section_(b, l, m, LESS_OR_EQUAL_EXPRESSION, r, true, null);
      }
      else if (g < 8 && consumeTokenSmart(b, GREATER_EQ)) {
        r = expression(b, l, 8);
        HmlParserUtil.exit_section_(b, l, m, GREATER_OR_EQUAL_EXPRESSION, r, true, null);
      }
      else if (g < 8 && consumeTokenSmart(b, INSTANCEOF)) {
        r = expression(b, l, 8);
        HmlParserUtil.exit_section_(b, l, m, INSTANCEOF_EXPRESSION, r, true, null);
      }
      else if (g < 8 && consumeTokenSmart(b, IN)) {
        r = expression(b, l, 8);
        HmlParserUtil.exit_section_(b, l, m, IN_EXPRESSION, r, true, null);
      }
      else if (g < 9 && consumeTokenSmart(b, LESS_LESS)) {
        r = expression(b, l, 9);
        HmlParserUtil.exit_section_(b, l, m, LEFT_SHIFT_EXPRESSION, r, true, null);
      }
      else if (g < 9 && consumeTokenSmart(b, GREATER_GREATER)) {
        r = expression(b, l, 9);
        HmlParserUtil.exit_section_(b, l, m, SIGNED_RIGHT_SHIFT_EXPRESSION, r, true, null);
      }
      else if (g < 9 && consumeTokenSmart(b, GREATER_GREATER_GREATER)) {
        r = expression(b, l, 9);
        HmlParserUtil.exit_section_(b, l, m, UNSIGNED_RIGHT_SHIFT_EXPRESSION, r, true, null);
      }
      else if (g < 10 && consumeTokenSmart(b, PLUS)) {
        r = expression(b, l, 10);
        HmlParserUtil.exit_section_(b, l, m, ADD_EXPRESSION, r, true, null);
      }
      else if (g < 10 && consumeTokenSmart(b, MINUS)) {
        // Example: a MINUS b MINUS c. After a, MINUS fires since -1 < 10, and the right side is
        // read at g = 10. That inner loop takes b and stops at the second MINUS, since 10 < 10 is
        // false. Back here, that MINUS wraps (a - b) with c.
        r = expression(b, l, 10);
        HmlParserUtil.exit_section_(b, l, m, SUBTRACT_EXPRESSION, r, true, null);
      }
      else if (g < 11 && consumeTokenSmart(b, STAR)) {
        r = expression(b, l, 11);
        HmlParserUtil.exit_section_(b, l, m, MULTIPLY_EXPRESSION, r, true, null);
      }
      else if (g < 11 && consumeTokenSmart(b, SLASH)) {
        r = expression(b, l, 11);
        HmlParserUtil.exit_section_(b, l, m, DIVIDE_EXPRESSION, r, true, null);
      }
      else if (g < 11 && consumeTokenSmart(b, PERCENT)) {
        r = expression(b, l, 11);
        HmlParserUtil.exit_section_(b, l, m, MODULO_EXPRESSION, r, true, null);
      }
      else if (g < 12 && consumeTokenSmart(b, STAR_STAR)) {
        // STAR_STAR passes 11, one below its own level 12, so another STAR_STAR is accepted on the
        // right. a STAR_STAR b STAR_STAR c becomes a ** (b ** c), grouped to the right.
        r = expression(b, l, 11);
        HmlParserUtil.exit_section_(b, l, m, EXPONENTIATION_EXPRESSION, r, true, null);
      }
      else if (g < 14 && postIncrementExpression_0(b, l + 1)) {
        r = true;
        HmlParserUtil.exit_section_(b, l, m, POST_INCREMENT_EXPRESSION, r, true, null);
      }
      else if (g < 14 && postDecrementExpression_0(b, l + 1)) {
        r = true;
        HmlParserUtil.exit_section_(b, l, m, POST_DECREMENT_EXPRESSION, r, true, null);
      }
      else if (g < 15 && arguments(b, l + 1)) {
        r = true;
        HmlParserUtil.exit_section_(b, l, m, CALL_EXPRESSION, r, true, null);
      }
      else if (g < 16 && memberExpression_0(b, l + 1)) {
        r = true;
        HmlParserUtil.exit_section_(b, l, m, MEMBER_EXPRESSION, r, true, null);
      }
      else {
        // No operator matched, so the frame is closed untyped and dropped. r keeps the outcome of
        // the last operator that fired.
        HmlParserUtil.exit_section_(b, l, m, null, false, false, null);
        break;
      }
    }
    // r is false only when the last operator's right side failed. The operand built so far is kept
    // either way.
    return r;
  }

  // '?' expression ':' expression
  private static boolean conditionalExpression_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "conditionalExpression_0")) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    // No pin: if COLON or the second branch is missing, the whole question-mark form is given back
    // and no CONDITIONAL_EXPRESSION is formed.
    r = consumeTokenSmart(b, QMARK);
    r = r && expression(b, l + 1, -1);
    r = r && consumeToken(b, COLON);
    r = r && expression(b, l + 1, -1);
    HmlParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // PLUS expression
  public static boolean unaryPlusExpression(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "unaryPlusExpression")) {
      return false;
    }
    if (!nextTokenIsSmart(b, PLUS)) {
      return false;
    }
    boolean r, p;
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, null);
    r = consumeTokenSmart(b, PLUS);
    p = r;
    // Pinned on PLUS, and the operand is read at 13, so only postfix, call and member operators
    // bind inside it. Example: PLUS a STAR b gives (+a) * b, because STAR needs g < 11.
    r = p && expression(b, l, 13);
    HmlParserUtil.exit_section_(b, l, m, UNARY_PLUS_EXPRESSION, r, p, null);
    return r || p;
  }

  // MINUS expression
  public static boolean unaryMinusExpression(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "unaryMinusExpression")) {
      return false;
    }
    if (!nextTokenIsSmart(b, MINUS)) {
      return false;
    }
    boolean r, p;
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, null);
    r = consumeTokenSmart(b, MINUS);
    p = r;
    // Same shape as unaryPlusExpression: once MINUS is taken the node is kept even without an
    // operand.
    r = p && expression(b, l, 13);
    HmlParserUtil.exit_section_(b, l, m, UNARY_MINUS_EXPRESSION, r, p, null);
    return r || p;
  }

  // DELETE expression
  public static boolean deleteExpression(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "deleteExpression")) {
      return false;
    }
    if (!nextTokenIsSmart(b, DELETE)) {
      return false;
    }
    boolean r, p;
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, null);
    r = consumeTokenSmart(b, DELETE);
    p = r;
    // Operand at 13, as for the other prefixes: DELETE a DOT b takes a.b, while DELETE a PLUS b is
    // (delete a) + b.
    r = p && expression(b, l, 13);
    HmlParserUtil.exit_section_(b, l, m, DELETE_EXPRESSION, r, p, null);
    return r || p;
  }

  // VOID expression
  public static boolean voidExpression(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "voidExpression")) {
      return false;
    }
    if (!nextTokenIsSmart(b, VOID)) {
      return false;
    }
    boolean r, p;
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, null);
    r = consumeTokenSmart(b, VOID);
    p = r;
    // Operand at 13, so VOID binds only to a postfix, call or member chain on its right.
    r = p && expression(b, l, 13);
    HmlParserUtil.exit_section_(b, l, m, VOID_EXPRESSION, r, p, null);
    return r || p;
  }

  // TYPEOF expression
  public static boolean typeofExpression(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "typeofExpression")) {
      return false;
    }
    if (!nextTokenIsSmart(b, TYPEOF)) {
      return false;
    }
    boolean r, p;
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, null);
    r = consumeTokenSmart(b, TYPEOF);
    p = r;
    // Operand at 13: TYPEOF a PLUS b groups as (typeof a) + b.
    r = p && expression(b, l, 13);
    HmlParserUtil.exit_section_(b, l, m, TYPEOF_EXPRESSION, r, p, null);
    return r || p;
  }

  // TILDE expression
  public static boolean unaryBitNegateExpression(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "unaryBitNegateExpression")) {
      return false;
    }
    if (!nextTokenIsSmart(b, TILDE)) {
      return false;
    }
    boolean r, p;
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, null);
    r = consumeTokenSmart(b, TILDE);
    p = r;
    // Operand at 13, as for the other prefixes, so TILDE binds only to its immediate operand
    // chain.
    r = p && expression(b, l, 13);
    HmlParserUtil.exit_section_(b, l, m, UNARY_BIT_NEGATE_EXPRESSION, r, p, null);
    return r || p;
  }

  // BANG expression
  public static boolean unaryNegateExpression(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "unaryNegateExpression")) {
      return false;
    }
    if (!nextTokenIsSmart(b, BANG)) {
      return false;
    }
    boolean r, p;
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, null);
    r = consumeTokenSmart(b, BANG);
    p = r;
    // Operand at 13: BANG a AMP_AMP b groups as (!a) && b.
    r = p && expression(b, l, 13);
    HmlParserUtil.exit_section_(b, l, m, UNARY_NEGATE_EXPRESSION, r, p, null);
    return r || p;
  }

  // PLUS_PLUS expression
  public static boolean preIncrementExpression(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "preIncrementExpression")) {
      return false;
    }
    if (!nextTokenIsSmart(b, PLUS_PLUS)) {
      return false;
    }
    boolean r, p;
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, null);
    r = consumeTokenSmart(b, PLUS_PLUS);
    p = r;
    // Operand at 14, one above the other prefixes, so postfix forms (g < 14) cannot attach inside
    // it. For PLUS_PLUS a PLUS_PLUS, the trailing increment goes to the outer loop, giving
    // (++a)++.
    r = p && expression(b, l, 14);
    HmlParserUtil.exit_section_(b, l, m, PRE_INCREMENT_EXPRESSION, r, p, null);
    return r || p;
  }

  // MINUS_MINUS expression
  public static boolean preDecrementExpression(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "preDecrementExpression")) {
      return false;
    }
    if (!nextTokenIsSmart(b, MINUS_MINUS)) {
      return false;
    }
    boolean r, p;
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, null);
    r = consumeTokenSmart(b, MINUS_MINUS);
    p = r;
    // Same level, 14, as preIncrementExpression, for the same reason: a trailing postfix operator
    // attaches outside this node.
    r = p && expression(b, l, 14);
    HmlParserUtil.exit_section_(b, l, m, PRE_DECREMENT_EXPRESSION, r, p, null);
    return r || p;
  }

  // !lineTerminator '++'
  private static boolean postIncrementExpression_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "postIncrementExpression_0")) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    // The operator must be on the same line as its operand. If lineTerminator reports a newline
    // just before PLUS_PLUS, the postfix form is refused and the operator loop stops there.
    r = postIncrementExpression_0_0(b, l + 1);
    r = r && consumeTokenSmart(b, PLUS_PLUS);
    HmlParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // !lineTerminator
  private static boolean postIncrementExpression_0_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "postIncrementExpression_0_0")) {
      return false;
    }
    // The inner lineTerminator probe runs as a lookahead, and its answer is inverted.
    Marker m = HmlParserUtil.enter_section_(b, l, _NOT_);
    boolean r;
    r = !postIncrementExpression_0_0_0(b, l + 1);
    HmlParserUtil.exit_section_(b, l, m, r, false, null);
    return r;
  }

  // lineTerminator
  private static boolean postIncrementExpression_0_0_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "postIncrementExpression_0_0_0")) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    r = lineTerminator(b, l + 1);
    HmlParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // !lineTerminator '--'
  private static boolean postDecrementExpression_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "postDecrementExpression_0")) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    // Same line rule as postIncrementExpression_0, applied to MINUS_MINUS.
    r = postDecrementExpression_0_0(b, l + 1);
    r = r && consumeTokenSmart(b, MINUS_MINUS);
    HmlParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // !lineTerminator
  private static boolean postDecrementExpression_0_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "postDecrementExpression_0_0")) {
      return false;
    }
    Marker m = HmlParserUtil.enter_section_(b, l, _NOT_);
    boolean r;
    r = !postDecrementExpression_0_0_0(b, l + 1);
    HmlParserUtil.exit_section_(b, l, m, r, false, null);
    return r;
  }

  // lineTerminator
  private static boolean postDecrementExpression_0_0_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "postDecrementExpression_0_0_0")) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    r = lineTerminator(b, l + 1);
    HmlParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // NEW expression arguments?
  public static boolean newExpression(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "newExpression")) {
      return false;
    }
    if (!nextTokenIsSmart(b, NEW)) {
      return false;
    }
    boolean r, p;
    Marker m = HmlParserUtil.enter_section_(b, l, _NONE_, null);
    r = consumeTokenSmart(b, NEW);
    p = r;
    r = p && expression(b, l, 15);
    // Arguments are optional, so NEW followed only by a callee is a complete NEW_EXPRESSION.
    // newExpression_1 cannot fail past the depth check.
    r = p && HmlParserUtil.report_error_(b, newExpression_1(b, l + 1)) && r;
    HmlParserUtil.exit_section_(b, l, m, NEW_EXPRESSION, r, p, null);
    return r || p;
  }

  // arguments?
  private static boolean newExpression_1(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "newExpression_1")) {
      return false;
    }
    arguments(b, l + 1);
    return true;
  }

  // '.' identifierName | '[' expression ']'
  private static boolean memberExpression_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "memberExpression_0")) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    // The dot form is tried before the bracket form. They start with different tokens, so at most
    // one can match.
    r = memberExpression_0_0(b, l + 1);
    if (!r) {
      r = memberExpression_0_1(b, l + 1);
    }
    HmlParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // '.' identifierName
  private static boolean memberExpression_0_0(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "memberExpression_0_0")) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    r = consumeTokenSmart(b, DOT);
    r = r && identifierName(b, l + 1);
    HmlParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // '[' expression ']'
  private static boolean memberExpression_0_1(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "memberExpression_0_1")) {
      return false;
    }
    boolean r;
    Marker m = HmlParserUtil.enter_section_(b);
    r = consumeTokenSmart(b, OPENING_BRACKET);
    // The index is a full expression at -1, so assignments and conditionals are allowed between
    // the brackets.
    r = r && expression(b, l + 1, -1);
    r = r && consumeToken(b, CLOSING_BRACKET);
    HmlParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // UNDEFINED | NULL | THIS | SUPER | literal | arrayLiteral | objectLiteral | parenthesizedExpression | JS_IDENTIFIER
  public static boolean primaryExpression(final PsiBuilder b, final int l) {
    if (!HmlParserUtil.recursion_guard_(b, l, "primaryExpression")) {
      return false;
    }
    boolean r;
    // _COLLAPSE_ with PRIMARY_EXPRESSION: when the only child already has a type from
    // EXTENDS_SETS_, such as PARENTHESIZED_EXPRESSION, the wrapper gives way to that child instead
    // of nesting it.
    Marker m = HmlParserUtil.enter_section_(b, l, _COLLAPSE_, PRIMARY_EXPRESSION, "<primary expression>");
    // Single-token forms first, then literals, array and object literals, parenthesized groups,
    // and JS_IDENTIFIER last. The first alternative that matches wins.
    r = consumeTokenSmart(b, UNDEFINED);
    if (!r) {
      r = consumeTokenSmart(b, NULL);
    }
    if (!r) {
      r = consumeTokenSmart(b, THIS);
    }
    if (!r) {
      r = consumeTokenSmart(b, SUPER);
    }
    if (!r) {
      r = literal(b, l + 1);
    }
    if (!r) {
      r = arrayLiteral(b, l + 1);
    }
    if (!r) {
      r = objectLiteral(b, l + 1);
    }
    if (!r) {
      r = parenthesizedExpression(b, l + 1);
    }
    if (!r) {
      r = consumeTokenSmart(b, JS_IDENTIFIER);
    }
    HmlParserUtil.exit_section_(b, l, m, r, false, null);
    return r;
  }

  /**
   * A single set of every expression node type, handed to adapt_builder_ in parseLight. Marking
   * these types as related is what lets the _COLLAPSE_ frame in primaryExpression drop its wrapper
   * over one of them.
   */
  public static final TokenSet[] EXTENDS_SETS_ = new TokenSet[] {
    create_token_set_(ADD_EXPRESSION, AND_EXPRESSION, ASSIGN_EXPRESSION, BIT_AND_ASSIGN_EXPRESSION, BIT_AND_EXPRESSION,
      BIT_OR_ASSIGN_EXPRESSION, BIT_OR_EXPRESSION, BIT_XOR_ASSIGN_EXPRESSION, BIT_XOR_EXPRESSION, BRACED_EXPRESSION,
      CALL_EXPRESSION, CONDITIONAL_EXPRESSION, DELETE_EXPRESSION, DIVIDE_ASSIGN_EXPRESSION, DIVIDE_EXPRESSION,
      EQUAL_EXPRESSION, EXPONENTIATION_ASSIGN_EXPRESSION, EXPONENTIATION_EXPRESSION, EXPRESSION, GREATER_OR_EQUAL_EXPRESSION,
      GREATER_THAN_EXPRESSION, INSTANCEOF_EXPRESSION, IN_EXPRESSION, LEFT_SHIFT_ASSIGN_EXPRESSION, LEFT_SHIFT_EXPRESSION,
      LESS_OR_EQUAL_EXPRESSION, LESS_THAN_EXPRESSION, MEMBER_EXPRESSION, MINUS_ASSIGN_EXPRESSION, MODULO_ASSIGN_EXPRESSION,
      MODULO_EXPRESSION, MULTIPLY_ASSIGN_EXPRESSION, MULTIPLY_EXPRESSION, NEW_EXPRESSION, NOT_EQUAL_EXPRESSION,
      OR_EXPRESSION, PARENTHESIZED_EXPRESSION, PLUS_ASSIGN_EXPRESSION, POST_DECREMENT_EXPRESSION, POST_INCREMENT_EXPRESSION,
      PRE_DECREMENT_EXPRESSION, PRE_INCREMENT_EXPRESSION, PRIMARY_EXPRESSION, SIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION,
      SIGNED_RIGHT_SHIFT_EXPRESSION, SPREAD_EXPRESSION, STRICT_EQUAL_EXPRESSION, STRICT_NOT_EQUAL_EXPRESSION,
      SUBTRACT_EXPRESSION, TYPEOF_EXPRESSION, UNARY_BIT_NEGATE_EXPRESSION, UNARY_MINUS_EXPRESSION,
      UNARY_NEGATE_EXPRESSION, UNARY_PLUS_EXPRESSION, UNSIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION, UNSIGNED_RIGHT_SHIFT_EXPRESSION,
      VOID_EXPRESSION),
  };
  /* package */ static final Parser recoverAttr_parser_ = new Parser() {
    // Each recovery rule is wrapped as a Parser so exit_section_ can call it. The wrapper adds one
    // to l so the depth guard keeps counting.
    public boolean parse(final PsiBuilder b, final int l) {
      return recoverAttr(b, l + 1);
    }
  };
  /* package */ static final Parser recoverElement_parser_ = new Parser() {
    // Wraps recoverElement, which element passes to exit_section_.
    public boolean parse(final PsiBuilder b, final int l) {
      return recoverElement(b, l + 1);
    }
  };
  /* package */ static final Parser recoverEndTag_parser_ = new Parser() {
    // Wraps recoverEndTag, which endTag passes to exit_section_.
    public boolean parse(final PsiBuilder b, final int l) {
      return recoverEndTag(b, l + 1);
    }
  };
  /* package */ static final Parser recoverHeader_parser_ = new Parser() {
    // Wraps recoverHeader, which header passes to exit_section_.
    public boolean parse(final PsiBuilder b, final int l) {
      return recoverHeader(b, l + 1);
    }
  };
  /* package */ static final Parser recoverStartTag_parser_ = new Parser() {
    public boolean parse(final PsiBuilder b, final int l) {
      // Wraps recoverStartTag, which startTag passes to exit_section_.
      return recoverStartTag(b, l + 1);
    }
  };
}
