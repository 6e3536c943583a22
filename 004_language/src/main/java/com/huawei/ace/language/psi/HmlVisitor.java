/*
 * Gives each kind of Hml syntax node its own visit method and sends every one of them up a fixed
 * fallback chain, so a subclass can override at whatever level of detail it needs. Operator and
 * expression kinds fall back to visitExpression. Structural, literal, CSS and markup kinds fall
 * back directly to visitPsiElement, which hands the node to the platform's
 * visitElement(PsiElement). The class keeps no state. The only order it sets is this chain from
 * specific to general, and an override that does not call super cuts the chain below that point
 * for that node kind.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * Extends PsiElementVisitor so it can be passed wherever the platform expects a visitor; the base
 * class's visitElement(PsiElement) ends every chain here.
 */
public class HmlVisitor extends PsiElementVisitor {
    /**
     * Binary, unary, assignment and other operator nodes all forward to visitExpression, so
     * overriding that one method reaches each of them unless a subclass also overrides the
     * specific method.
     */
    public void visitAddExpression(@NotNull HmlAddExpression o) {
        visitExpression(o);
    }

    public void visitAndExpression(@NotNull HmlAndExpression o) {
        visitExpression(o);
    }

    public void visitArgumentList(@NotNull HmlArgumentList o) {
        visitPsiElement(o);
    }

    /**
     * Array literals, like the other literal kinds in this class, skip visitExpression and go
     * straight to visitPsiElement, so a subclass that only overrides visitExpression never sees
     * them.
     */
    public void visitArrayLiteral(@NotNull HmlArrayLiteral o) {
        visitPsiElement(o);
    }

    public void visitAssignExpression(@NotNull HmlAssignExpression o) {
        visitExpression(o);
    }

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

    public void visitBracedExpression(@NotNull HmlBracedExpression o) {
        visitExpression(o);
    }

    public void visitCallExpression(@NotNull HmlCallExpression o) {
        visitExpression(o);
    }

    public void visitColorStopPara(@NotNull HmlColorStopPara o) {
        visitPsiElement(o);
    }

    public void visitComment(@NotNull HmlComment o) {
        visitPsiElement(o);
    }

    public void visitConditionalExpression(@NotNull HmlConditionalExpression o) {
        visitExpression(o);
    }

    /**
     * CSS-side nodes such as properties, property values, value lists and color stop parameters
     * share the plain visitPsiElement fallback, with no CSS-specific level in between.
     */
    public void visitCssProperty(@NotNull HmlCssProperty o) {
        visitPsiElement(o);
    }

    /**
     * Keyword operators such as delete, new, typeof, void, in and instanceof are grouped with the
     * symbolic operators under visitExpression, so expression-level handling treats them the same
     * way.
     */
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
     * Overload keyed on HmlElement, separate from the base visitElement(PsiElement). Calling it
     * goes through visitPsiElement and ends in the base method, not back here, so it does not
     * recurse.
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
     * Common fallback for every method above that forwards to visitExpression. It forwards again
     * to visitPsiElement, so a subclass overriding both sees an expression node here first and, if
     * it calls super, a second time in visitPsiElement.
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
     * The general literal node also bypasses visitExpression. Overriding visitLiteral does not
     * catch the specific literal kinds such as numeric, string, boolean, array or object literals,
     * because each of those forwards directly to visitPsiElement.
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

    /**
     * Parenthesized and braced expressions count as expressions in their own right. A subclass
     * that wants the inner expression must fetch that child and visit it itself.
     */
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
     * Tag, start tag, end tag, attribute, event and text nodes on the markup side all share the
     * visitPsiElement fallback. No single method catches only markup nodes, so a subclass that
     * needs that grouping must override each of them.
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
     * Final Hml step for every chain. Because o is typed as PsiElement, the call below resolves at
     * compile time to the base class's visitElement(PsiElement), not to the HmlElement overload
     * above. None of the methods in this class visits child nodes; walking a subtree is left to
     * the caller or a subclass.
     */
    public void visitPsiElement(@NotNull PsiElement o) {
        visitElement(o);
    }
}
