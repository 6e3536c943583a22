package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * Visitor for CSS PSI elements.
 *
 */
public class CssVisitor extends PsiElementVisitor {
    /**
     * attribute Rside.
     *
     * @param o CssAttributeRside.
     */
    public void visitAttributeRside(@NotNull CssAttributeRside o) {
        // Every visit method in this class defaults to visitPsiElement. A subclass that overrides
        // only visitPsiElement or visitElement still receives each node type it does not handle
        // itself.
        visitPsiElement(o);
    }

    /**
     * attribute Selector.
     *
     * @param o CssAttributeSelector.
     */
    public void visitAttributeSelector(@NotNull CssAttributeSelector o) {
        visitPsiElement(o);
    }

    /**
     * css block.
     *
     * @param o CssBlock.
     */
    public void visitBlock(@NotNull CssBlock o) {
        visitPsiElement(o);
    }

    /**
     * css class selector.
     *
     * @param o CssClassSelector.
     */
    public void visitClassSelector(@NotNull CssClassSelector o) {
        // Class selectors go through visitClassNameElement, not straight to visitPsiElement. This
        // compiles only because CssClassSelector is a CssClassNameElement. An override of
        // visitClassNameElement also receives every class selector unless visitClassSelector is
        // overridden too.
        visitClassNameElement(o);
    }

    /**
     * color stop parameter.
     *
     * @param o CssColorStopPara.
     */
    public void visitColorStopPara(@NotNull CssColorStopPara o) {
        visitPsiElement(o);
    }

    /**
     * comment text block.
     *
     * @param o CssCommentTxt
     */
    public void visitCommentTxt(@NotNull CssCommentTxt o) {
        visitPsiElement(o);
    }

    /**
     * selector suffix.
     *
     * @param o CssCssSelectorSuffix.
     */
    public void visitCssSelectorSuffix(@NotNull CssCssSelectorSuffix o) {
        visitPsiElement(o);
    }

    /**
     * direction parameter.
     *
     * @param o CssDirectionPara.
     */
    public void visitDirectionPara(@NotNull CssDirectionPara o) {
        visitPsiElement(o);
    }

    /**
     * font face.
     *
     * @param o CssFontFace.
     */
    public void visitFontFace(@NotNull CssFontFace o) {
        visitPsiElement(o);
    }

    /**
     * css function.
     *
     * @param o CssFunction.
     */
    public void visitFunction(@NotNull CssFunction o) {
        visitPsiElement(o);
    }

    /**
     * Id selector.
     *
     * @param o CssIdSelector.
     */
    public void visitIdSelector(@NotNull CssIdSelector o) {
        // Id selectors go through visitIdNameElement, which is legal only because CssIdSelector is
        // a CssIdNameElement. An override of visitIdNameElement therefore also catches id
        // selectors unless visitIdSelector is overridden.
        visitIdNameElement(o);
    }

    /**
     * import declaration.
     *
     * @param o CssImportDeclaration
     */
    public void visitImportDeclaration(@NotNull CssImportDeclaration o) {
        visitPsiElement(o);
    }

    /**
     * import item.
     *
     * @param o CssImportItem
     */
    public void visitImportItem(@NotNull CssImportItem o) {
        visitPsiElement(o);
    }

    /**
     * import list.
     *
     * @param o CssImportList
     */
    public void visitImportList(@NotNull CssImportList o) {
        visitPsiElement(o);
    }

    /**
     * import url style.
     *
     * @param o CssImportUrlStyle
     */
    public void visitImportUrlStyle(@NotNull CssImportUrlStyle o) {
        visitPsiElement(o);
    }

    /**
     * key frame.
     *
     * @param o CssKeyFrames.
     */
    public void visitKeyFrames(@NotNull CssKeyFrames o) {
        visitPsiElement(o);
    }

    /**
     * key frame block list.
     *
     * @param o CssKeyFramesBlockList.
     */
    public void visitKeyFramesBlockList(@NotNull CssKeyFramesBlockList o) {
        visitPsiElement(o);
    }

    /**
     * key frame selector.
     *
     * @param o CssKeyFramesSelector.
     */
    public void visitKeyFramesSelector(@NotNull CssKeyFramesSelector o) {
        visitPsiElement(o);
    }

    /**
     * media block.
     *
     * @param o CssMedia.
     */
    public void visitMedia(@NotNull CssMedia o) {
        visitPsiElement(o);
    }

    /**
     * media block list.
     *
     * @param o CssMediaBlockList.
     */
    public void visitMediaBlockList(@NotNull CssMediaBlockList o) {
        visitPsiElement(o);
    }

    /**
     * media expression.
     *
     * @param o CssMediaExpression
     */
    public void visitMediaExpression(@NotNull CssMediaExpression o) {
        visitPsiElement(o);
    }

    /**
     * media expression list.
     *
     * @param o CssMediaExpressionList
     */
    public void visitMediaExpressionList(@NotNull CssMediaExpressionList o) {
        visitPsiElement(o);
    }

    /**
     * media feature.
     *
     * @param o CssMediaFeature
     */
    public void visitMediaFeature(@NotNull CssMediaFeature o) {
        visitPsiElement(o);
    }

    /**
     * media query.
     *
     * @param o CssMediaQuery
     */
    public void visitMediaQuery(@NotNull CssMediaQuery o) {
        visitPsiElement(o);
    }

    /**
     * medium list.
     *
     * @param o CssMediumList.
     */
    public void visitMediumList(@NotNull CssMediumList o) {
        visitPsiElement(o);
    }

    /**
     * number item.
     *
     * @param o CssNumberItem.
     */
    public void visitNumberItem(@NotNull CssNumberItem o) {
        visitPsiElement(o);
    }

    /**
     * property.
     *
     * @param o CssProperty.
     */
    public void visitProperty(@NotNull CssProperty o) {
        visitPsiElement(o);
    }

    /**
     * property value.
     *
     * @param o CssPropertyValue
     */

    public void visitPropertyValue(@NotNull CssPropertyValue o) {
        visitPsiElement(o);
    }

    /**
     * property value list.
     *
     * @param o CssPropertyValueList.
     */
    public void visitPropertyValueList(@NotNull CssPropertyValueList o) {
        visitPsiElement(o);
    }

    /**
     * css pseudo class.
     *
     * @param o CssPseudoClass.
     */
    public void visitPseudoClass(@NotNull CssPseudoClass o) {
        visitPsiElement(o);
    }

    /**
     * css pseudo element.
     *
     * @param o CssPseudoElement.
     */
    public void visitPseudoElement(@NotNull CssPseudoElement o) {
        visitPsiElement(o);
    }

    /**
     * css rule.
     *
     * @param o CssRule.
     */
    public void visitRule(@NotNull CssRule o) {
        visitPsiElement(o);
    }

    /**
     * rule statement.
     *
     * @param o CssRuleStatement.
     */
    public void visitRuleStatement(@NotNull CssRuleStatement o) {
        visitPsiElement(o);
    }

    /**
     * selector.
     *
     * @param o CssSelector.
     */
    public void visitSelector(@NotNull CssSelector o) {
        visitPsiElement(o);
    }

    /**
     * selector list.
     *
     * @param o CssSelectorList.
     */
    public void visitSelectorList(@NotNull CssSelectorList o) {
        visitPsiElement(o);
    }

    /**
     * simple selector.
     *
     * @param o CssSimpleSelector.
     */
    public void visitSimpleSelector(@NotNull CssSimpleSelector o) {
        visitPsiElement(o);
    }

    /**
     * style sheet.
     *
     * @param o CssStyleSheet.
     */
    public void visitStyleSheet(@NotNull CssStyleSheet o) {
        visitPsiElement(o);
    }

    /**
     * term list.
     *
     * @param o CssTermList.
     */
    public void visitTermList(@NotNull CssTermList o) {
        visitPsiElement(o);
    }

    /**
     * class name element.
     *
     * @param o CssClassNameElement.
     */
    public void visitClassNameElement(@NotNull CssClassNameElement o) {
        // Reached directly for class name elements and, by default, for every class selector as
        // well, so keep any override valid for both.
        visitPsiElement(o);
    }

    /**
     * Id name element.
     *
     * @param o CssIdNameElement.
     */
    public void visitIdNameElement(@NotNull CssIdNameElement o) {
        // Reached directly for id name elements and, by default, for every id selector as well.
        visitPsiElement(o);
    }

    /**
     * visit PSI element.
     *
     * @param o PsiElement.
     */
    public void visitPsiElement(@NotNull PsiElement o) {
        // All the defaults above end here and pass into PsiElementVisitor.visitElement. Overriding
        // this one method handles every CSS node that no more specific override claims.
        visitElement(o);
    }
}
