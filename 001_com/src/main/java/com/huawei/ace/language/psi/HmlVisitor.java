/*
 * Routes every node kind of the Hml PSI tree to a dedicated visit method that a subclass can
 * override, as a layered double-dispatch visitor over IntelliJ's PsiElementVisitor. Each method
 * that accepts an expression node forwards to visitExpression, and all other node methods forward
 * to visitPsiElement. visitExpression also forwards to visitPsiElement, which ends in the
 * platform's visitElement(PsiElement). So a subclass can hook at three levels: one node kind,
 * every expression, or every Hml node. The class keeps no state, so one instance can be reused
 * across many elements.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * Overriding a specific method without calling super cuts the chain for that node kind, so the
 * broader visitExpression or visitPsiElement hooks no longer see it.
 */
public class HmlVisitor extends PsiElementVisitor {

  /**
   * Trace for an addition node: visitAddExpression calls visitExpression, which calls
   * visitPsiElement, which calls the base visitElement(PsiElement). That is three forwarding hops
   * before the platform default runs.
   */
  public void visitAddExpression(@NotNull HmlAddExpression o) {
    visitExpression(o);
  }

  public void visitAndExpression(@NotNull HmlAndExpression o) {
    visitExpression(o);
  }

  /**
   * Argument lists are not routed as expressions, so they skip visitExpression and go straight to
   * the catch-all visitPsiElement.
   */
  public void visitArgumentList(@NotNull HmlArgumentList o) {
    visitPsiElement(o);
  }

  public void visitArrayLiteral(@NotNull HmlArrayLiteral o) {
    visitPsiElement(o);
  }

  /**
   * An assignment expression goes through visitExpression. The separate visitAssignment below does
   * not, so an expression-wide handler sees only this node kind.
   */
  public void visitAssignExpression(@NotNull HmlAssignExpression o) {
    visitExpression(o);
  }

  /**
   * Unlike visitAssignExpression above, this forwards directly to visitPsiElement and bypasses the
   * expression hook.
   */
  public void visitAssignment(@NotNull HmlAssignment o) {
    visitPsiElement(o);
  }

  public void visitAttribute(@NotNull HmlAttribute o) {
    visitPsiElement(o);
  }

  public void visitBitAndAssignExpression(@NotNull HmlBitAndAssignExpression o) {
    visitExpression(o);
  }

  public void visitBitAndExpression(@NotNull HmlBitAndExpression o) {
    visitExpression(o);
  }

  public void visitBitOrAssignExpression(@NotNull HmlBitOrAssignExpression o) {
    visitExpression(o);
  }

  public void visitBitOrExpression(@NotNull HmlBitOrExpression o) {
    visitExpression(o);
  }

  public void visitBitXorAssignExpression(@NotNull HmlBitXorAssignExpression o) {
    visitExpression(o);
  }

  public void visitBitXorExpression(@NotNull HmlBitXorExpression o) {
    visitExpression(o);
  }

  public void visitBooleanLiteral(@NotNull HmlBooleanLiteral o) {
    visitPsiElement(o);
  }

  /**
   * Braced and parenthesized nodes are both treated as expressions here, so a visitExpression
   * override sees the wrapper node as well as whatever it contains.
   */
  public void visitBracedExpression(@NotNull HmlBracedExpression o) {
    visitExpression(o);
  }

  public void visitCallExpression(@NotNull HmlCallExpression o) {
    visitExpression(o);
  }

  public void visitColorStopPara(@NotNull HmlColorStopPara o) {
    visitPsiElement(o);
  }

  /**
   * Both comment kinds, this one and visitCssComment, fall through to visitPsiElement. An override
   * of visitExpression never receives comments.
   */
  public void visitComment(@NotNull HmlComment o) {
    visitPsiElement(o);
  }

  public void visitConditionalExpression(@NotNull HmlConditionalExpression o) {
    visitExpression(o);
  }

  public void visitCssComment(@NotNull HmlCssComment o) {
    visitPsiElement(o);
  }

  public void visitCssProperty(@NotNull HmlCssProperty o) {
    visitPsiElement(o);
  }

  public void visitDeleteExpression(@NotNull HmlDeleteExpression o) {
    visitExpression(o);
  }

  public void visitDivideAssignExpression(@NotNull HmlDivideAssignExpression o) {
    visitExpression(o);
  }

  public void visitDivideExpression(@NotNull HmlDivideExpression o) {
    visitExpression(o);
  }

  public void visitDoubleString(@NotNull HmlDoubleString o) {
    visitPsiElement(o);
  }

  /**
   * This overloads, and does not override, the platform's visitElement(PsiElement), because its
   * parameter type is HmlElement. It is chosen only when the caller's static argument type is
   * HmlElement. Like the others, it then forwards to visitPsiElement.
   */
  public void visitElement(@NotNull HmlElement o) {
    visitPsiElement(o);
  }

  public void visitElementList(@NotNull HmlElementList o) {
    visitPsiElement(o);
  }

  public void visitElision(@NotNull HmlElision o) {
    visitPsiElement(o);
  }

  public void visitEndTag(@NotNull HmlEndTag o) {
    visitPsiElement(o);
  }

  public void visitEqualExpression(@NotNull HmlEqualExpression o) {
    visitExpression(o);
  }

  public void visitEvent(@NotNull HmlEvent o) {
    visitPsiElement(o);
  }

  public void visitExponentiationAssignExpression(@NotNull HmlExponentiationAssignExpression o) {
    visitExpression(o);
  }

  public void visitExponentiationExpression(@NotNull HmlExponentiationExpression o) {
    visitExpression(o);
  }

  /**
   * Shared hook for every expression kind listed in this class. Overriding it handles all of them
   * at once, unless a specific method is overridden without calling super. Its own forward to
   * visitPsiElement keeps expressions reaching the catch-all hook too.
   */
  public void visitExpression(@NotNull HmlExpression o) {
    visitPsiElement(o);
  }

  public void visitFunction(@NotNull HmlFunction o) {
    visitPsiElement(o);
  }

  public void visitGreaterOrEqualExpression(@NotNull HmlGreaterOrEqualExpression o) {
    visitExpression(o);
  }

  public void visitGreaterThanExpression(@NotNull HmlGreaterThanExpression o) {
    visitExpression(o);
  }

  public void visitHeader(@NotNull HmlHeader o) {
    visitPsiElement(o);
  }

  public void visitIdentifierName(@NotNull HmlIdentifierName o) {
    visitPsiElement(o);
  }

  public void visitInExpression(@NotNull HmlInExpression o) {
    visitExpression(o);
  }

  public void visitInstanceofExpression(@NotNull HmlInstanceofExpression o) {
    visitExpression(o);
  }

  public void visitKey(@NotNull HmlKey o) {
    visitPsiElement(o);
  }

  public void visitLeftShiftAssignExpression(@NotNull HmlLeftShiftAssignExpression o) {
    visitExpression(o);
  }

  public void visitLeftShiftExpression(@NotNull HmlLeftShiftExpression o) {
    visitExpression(o);
  }

  public void visitLessOrEqualExpression(@NotNull HmlLessOrEqualExpression o) {
    visitExpression(o);
  }

  public void visitLessThanExpression(@NotNull HmlLessThanExpression o) {
    visitExpression(o);
  }

  /**
   * The literal methods (this one and the boolean, numeric and string ones) forward to
   * visitPsiElement, not visitExpression. An expression-wide override therefore does not receive
   * literal nodes through their own visit calls.
   */
  public void visitLiteral(@NotNull HmlLiteral o) {
    visitPsiElement(o);
  }

  public void visitMemberExpression(@NotNull HmlMemberExpression o) {
    visitExpression(o);
  }

  public void visitMinusAssignExpression(@NotNull HmlMinusAssignExpression o) {
    visitExpression(o);
  }

  public void visitModuloAssignExpression(@NotNull HmlModuloAssignExpression o) {
    visitExpression(o);
  }

  public void visitModuloExpression(@NotNull HmlModuloExpression o) {
    visitExpression(o);
  }

  public void visitMultiplyAssignExpression(@NotNull HmlMultiplyAssignExpression o) {
    visitExpression(o);
  }

  public void visitMultiplyExpression(@NotNull HmlMultiplyExpression o) {
    visitExpression(o);
  }

  public void visitNewExpression(@NotNull HmlNewExpression o) {
    visitExpression(o);
  }

  public void visitNotEqualExpression(@NotNull HmlNotEqualExpression o) {
    visitExpression(o);
  }

  public void visitNumberItem(@NotNull HmlNumberItem o) {
    visitPsiElement(o);
  }

  /**
   * Numeric literals follow the same non-expression route as the other literal methods.
   */
  public void visitNumericLiteral(@NotNull HmlNumericLiteral o) {
    visitPsiElement(o);
  }

  public void visitObjectKeyValue(@NotNull HmlObjectKeyValue o) {
    visitPsiElement(o);
  }

  public void visitObjectLiteral(@NotNull HmlObjectLiteral o) {
    visitPsiElement(o);
  }

  public void visitOrExpression(@NotNull HmlOrExpression o) {
    visitExpression(o);
  }

  public void visitParenthesizedExpression(@NotNull HmlParenthesizedExpression o) {
    visitExpression(o);
  }

  public void visitPlusAssignExpression(@NotNull HmlPlusAssignExpression o) {
    visitExpression(o);
  }

  public void visitPostDecrementExpression(@NotNull HmlPostDecrementExpression o) {
    visitExpression(o);
  }

  public void visitPostIncrementExpression(@NotNull HmlPostIncrementExpression o) {
    visitExpression(o);
  }

  public void visitPreDecrementExpression(@NotNull HmlPreDecrementExpression o) {
    visitExpression(o);
  }

  public void visitPreIncrementExpression(@NotNull HmlPreIncrementExpression o) {
    visitExpression(o);
  }

  /**
   * The primary-expression node is routed as an expression, unlike the literal node methods above.
   */
  public void visitPrimaryExpression(@NotNull HmlPrimaryExpression o) {
    visitExpression(o);
  }

  public void visitPropertyDefinition(@NotNull HmlPropertyDefinition o) {
    visitPsiElement(o);
  }

  public void visitPropertyValue(@NotNull HmlPropertyValue o) {
    visitPsiElement(o);
  }

  public void visitPropertyValueList(@NotNull HmlPropertyValueList o) {
    visitPsiElement(o);
  }

  public void visitSignedRightShiftAssignExpression(@NotNull HmlSignedRightShiftAssignExpression o) {
    visitExpression(o);
  }

  public void visitSignedRightShiftExpression(@NotNull HmlSignedRightShiftExpression o) {
    visitExpression(o);
  }

  public void visitSingleString(@NotNull HmlSingleString o) {
    visitPsiElement(o);
  }

  public void visitSpreadExpression(@NotNull HmlSpreadExpression o) {
    visitExpression(o);
  }

  /**
   * Start tags, end tags and whole tags each have their own hook, and all three fall through to
   * visitPsiElement.
   */
  public void visitStartTag(@NotNull HmlStartTag o) {
    visitPsiElement(o);
  }

  public void visitStrictEqualExpression(@NotNull HmlStrictEqualExpression o) {
    visitExpression(o);
  }

  public void visitStrictNotEqualExpression(@NotNull HmlStrictNotEqualExpression o) {
    visitExpression(o);
  }

  public void visitStringLiteral(@NotNull HmlStringLiteral o) {
    visitPsiElement(o);
  }

  public void visitSubtractExpression(@NotNull HmlSubtractExpression o) {
    visitExpression(o);
  }

  /**
   * Tags are not expressions, so a markup-wide handler belongs in visitPsiElement or in this
   * method.
   */
  public void visitTag(@NotNull HmlTag o) {
    visitPsiElement(o);
  }

  public void visitTermList(@NotNull HmlTermList o) {
    visitPsiElement(o);
  }

  public void visitText(@NotNull HmlText o) {
    visitPsiElement(o);
  }

  /**
   * Keyword operators such as typeof, void, delete, in and instanceof are all routed through
   * visitExpression, like the symbolic operators.
   */
  public void visitTypeofExpression(@NotNull HmlTypeofExpression o) {
    visitExpression(o);
  }

  public void visitUnaryBitNegateExpression(@NotNull HmlUnaryBitNegateExpression o) {
    visitExpression(o);
  }

  public void visitUnaryMinusExpression(@NotNull HmlUnaryMinusExpression o) {
    visitExpression(o);
  }

  public void visitUnaryNegateExpression(@NotNull HmlUnaryNegateExpression o) {
    visitExpression(o);
  }

  public void visitUnaryPlusExpression(@NotNull HmlUnaryPlusExpression o) {
    visitExpression(o);
  }

  public void visitUnsignedRightShiftAssignExpression(@NotNull HmlUnsignedRightShiftAssignExpression o) {
    visitExpression(o);
  }

  public void visitUnsignedRightShiftExpression(@NotNull HmlUnsignedRightShiftExpression o) {
    visitExpression(o);
  }

  public void visitVoidExpression(@NotNull HmlVoidExpression o) {
    visitExpression(o);
  }

  /**
   * The parameter is statically typed as PsiElement. Overload resolution therefore picks the
   * platform's visitElement(PsiElement), not visitElement(HmlElement) declared above, so the chain
   * ends in the base class instead of looping back here.
   */
  public void visitPsiElement(@NotNull PsiElement o) {
    visitElement(o);
  }
}
