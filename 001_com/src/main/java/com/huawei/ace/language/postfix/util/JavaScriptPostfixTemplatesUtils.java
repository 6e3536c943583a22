/*
 * Supplies the caret-expression selectors and PSI helpers used by JavaScript postfix templates.
 * Each selector is an anonymous PostfixTemplateExpressionSelectorBase whose
 * getNonFilteredExpressions proposes candidates; the base class then applies a filter, which is
 * PSI_ERROR_FILTER (it drops an element whose grandparent contains error elements) except for the
 * async selector, which takes the caller's filter. The topmost selectors climb from the context to
 * the enclosing expression statement and offer its expression. The all-expression selectors walk
 * up from the element just before the caret, collecting every expression until a statement or the
 * file. JS_PSI_INFO rebuilds expressions from text through JavaScriptElementGenerator.
 */
package com.huawei.ace.language.postfix.util;

import com.huawei.ace.language.postfix.JavaScriptElementGenerator;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorExpression;
import com.huawei.ace.language.psi.JavaScriptBooleanLiteral;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptLiteral;
import com.huawei.ace.language.psi.JavaScriptNumericLiteral;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.psi.JavaScriptFile;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateExpressionSelector;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateExpressionSelectorBase;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplatePsiInfo;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * JavaScript PostfixTemplates Utils
 *
 */
public class JavaScriptPostfixTemplatesUtils {
    /**
     * error psi element filter.
     */
    public static final Condition<PsiElement> PSI_ERROR_FILTER = (element) ->
            !Optional.ofNullable(element).map(PsiElement::getParent)
                    .map(PsiElement::getParent)
                    .filter(PsiTreeUtil::hasErrorElements)
                    .isPresent();

    /**
     * selector topmost.
     *
     */
    public static PostfixTemplateExpressionSelector selectorTopmost() {
        return new PostfixTemplateExpressionSelectorBase(PSI_ERROR_FILTER) {
            @Override
            protected List<PsiElement> getNonFilteredExpressions(@NotNull PsiElement context, @NotNull Document document, int offset) {
                // The non-strict lookup also matches the context itself when it is already an
                // expression statement.
                JavaScriptExpressionStatement exprStatement = PsiTreeUtil.getNonStrictParentOfType(context, JavaScriptExpressionStatement.class);
                JavaScriptExpression expression = exprStatement != null ? PsiTreeUtil.getChildOfType(exprStatement, JavaScriptExpression.class) : null;

                // A null expression yields an empty list, so the template is not offered outside
                // an expression statement.
                return ContainerUtil.createMaybeSingletonList(expression);
            }
        };
    }

    /**
     * all expressions selector with current offset.
     *
     * @return PostfixTemplateExpressionSelector
     */
    @NotNull
    public static PostfixTemplateExpressionSelector selectorAllExpressionsWithCurrentOffset() {
        return new PostfixTemplateExpressionSelectorBase(PSI_ERROR_FILTER) {
            @Override
            protected List<PsiElement> getNonFilteredExpressions(@NotNull PsiElement context,
                @NotNull Document document,
                int offset) {
                List<PsiElement> expressions = new ArrayList<>();
                // The caret sits just after the typed expression, so offset - 1 lands on that
                // expression's last character rather than whatever follows it.
                PsiElement elementAtCaret = PsiUtilCore.getElementAtOffset(context.getContainingFile(), offset - 1);
                return getExpsWithOffset(expressions, elementAtCaret);
            }
        };
    }

    /**
     * Fills and returns the given list innermost first, so the smallest expression at the caret
     * comes before its enclosing ones.
     */
    private static List<PsiElement> getExpsWithOffset(List<PsiElement> expressions, PsiElement elementAtCaret) {
        // 遍历所有父，筛选所有表达式
        PsiElement newElementAtCaret = elementAtCaret;
        // Stopping at a statement or the file keeps candidates within the current statement; a
        // null parent also ends the walk.
        while (newElementAtCaret != null && !(newElementAtCaret instanceof JavaScriptExpressionStatement) && !(
            newElementAtCaret
                instanceof JavaScriptFile)) {
            if (newElementAtCaret instanceof JavaScriptNumericLiteral || newElementAtCaret instanceof JavaScriptBooleanLiteral
                || newElementAtCaret instanceof JavaScriptStringLiteral) {
                // A literal and its next two ancestors are jumped over without being added, so
                // none of the three appears among the candidates.
                newElementAtCaret = newElementAtCaret.getParent().getParent().getParent();
                continue;
            }
            // Non-expression nodes such as tokens are passed through without being collected.
            if (newElementAtCaret instanceof JavaScriptExpression) {
                expressions.add(newElementAtCaret);
            }
            newElementAtCaret = newElementAtCaret.getParent();
        }
        return expressions;
    }

    /**
     * all expressions selector with typeof.
     *
     * @return PostfixTemplateExpressionSelector
     */
    @NotNull
    public static PostfixTemplateExpressionSelector selectorAllExpressionsWithTypeof() {
        return new PostfixTemplateExpressionSelectorBase(PSI_ERROR_FILTER) {
            @Override
            protected List<PsiElement> getNonFilteredExpressions(@NotNull PsiElement context,
                @NotNull Document document,
                int offset) {
                List<PsiElement> expressions = new ArrayList<>();
                PsiElement elementAtCaret = PsiUtilCore.getElementAtOffset(context.getContainingFile(), offset - 1);
                return getExpsWithTypeof(expressions, elementAtCaret);
            }
        };
    }

    /**
     * Same walk as getExpsWithOffset, differing only in how literals are skipped.
     */
    private static List<PsiElement> getExpsWithTypeof(List<PsiElement> expressions, PsiElement elementAtCaret) {
        // 遍历所有父，筛选所有表达式
        PsiElement newElementAtCaret = elementAtCaret;
        while (newElementAtCaret != null && !(newElementAtCaret instanceof JavaScriptExpressionStatement) && !(
            newElementAtCaret
                instanceof JavaScriptFile)) {
            if (newElementAtCaret instanceof JavaScriptNumericLiteral || newElementAtCaret instanceof JavaScriptBooleanLiteral
                || newElementAtCaret instanceof JavaScriptStringLiteral) {
                // Jumps from a literal to its nearest strict expression ancestor; that ancestor is
                // added on the next pass unless it is itself a literal, and a null result ends the
                // loop.
                newElementAtCaret = PsiTreeUtil.getParentOfType(newElementAtCaret, JavaScriptExpression.class);
                continue;
            }
            if (newElementAtCaret instanceof JavaScriptExpression) {
                expressions.add(newElementAtCaret);
            }
            newElementAtCaret = newElementAtCaret.getParent();
        }
        return expressions;
    }

    /**
     * selector topmost with async.
     *
     */
    public static PostfixTemplateExpressionSelector selectorTopmostWithAsync(Condition<PsiElement> additionalFilter) {
        // Uses the caller's filter in place of PSI_ERROR_FILTER.
        return new PostfixTemplateExpressionSelectorBase(additionalFilter) {
            @Override
            protected List<PsiElement> getNonFilteredExpressions(@NotNull PsiElement context, @NotNull Document document, int offset) {
                JavaScriptExpressionStatement exprStatement =
                    PsiTreeUtil.getNonStrictParentOfType(context, JavaScriptExpressionStatement.class);
                // The ancestor search is strict and climbs any number of levels, so a statement
                // nested anywhere inside an async function or async generator, declared or
                // expressed, qualifies.
                PsiElement element = exprStatement != null ? PsiTreeUtil.getParentOfType(exprStatement,
                    JavaScriptAsyncFunctionExpression.class, JavaScriptAsyncFunctionDeclaration.class,
                    JavaScriptAsyncGeneratorExpression.class, JavaScriptAsyncGeneratorDeclaration.class) : null;

                // When element is non-null, exprStatement is non-null too, because element is only
                // looked up for a found statement; otherwise nothing is offered.
                return element != null ? ContainerUtil.createMaybeSingletonList(
                        PsiTreeUtil.getChildOfType(exprStatement, JavaScriptExpression.class))
                    : Collections.emptyList();
            }
        };
    }

    /**
     * selector topmost without literal.
     *
     */
    public static PostfixTemplateExpressionSelector selectorTopmostWithoutLiteral() {
        return new PostfixTemplateExpressionSelectorBase(PSI_ERROR_FILTER) {
            @Override
            protected List<PsiElement> getNonFilteredExpressions(@NotNull PsiElement context, @NotNull Document document, int offset) {
                JavaScriptExpressionStatement exprStatement = PsiTreeUtil.getNonStrictParentOfType(context, JavaScriptExpressionStatement.class);
                // Reads the statement's expression through its accessor to inspect its first
                // child.
                JavaScriptExpression expression = exprStatement != null ? exprStatement.getExpression() : null;
                PsiElement element = expression != null ? expression.getFirstChild() : null;
                // The candidate is rejected when that first child is a JavaScriptLiteral; an
                // expression with no children is also rejected.
                return element != null && !(element instanceof JavaScriptLiteral) ? ContainerUtil.createMaybeSingletonList(
                        PsiTreeUtil.getChildOfType(exprStatement, JavaScriptExpression.class)) : Collections.emptyList();
            }
        };
    }

    /**
     * 获取最外层表达式
     *
     */
    @Nullable
    public static JavaScriptExpression getTopmostExpression(PsiElement context) {
        // Includes the context itself if it is an expression statement.
        JavaScriptExpressionStatement statement = PsiTreeUtil.getNonStrictParentOfType(
                context, JavaScriptExpressionStatement.class
        );
        // Returns null when the context is not inside any expression statement.
        return statement != null ? statement.getExpression() : null;
    }

    /**
     * JavaScript psi信息格式化
     *
     */
    public static final PostfixTemplatePsiInfo JS_PSI_INFO = new PostfixTemplatePsiInfo() {
        @NotNull
        @Override
        public PsiElement createExpression(@NotNull PsiElement context, @NotNull String prefix, @NotNull String suffix) {
            // For example, prefix "!(", context text "a" and suffix ")" give "!(a)", which is then
            // parsed as a new expression.
            String text = prefix + context.getText() + suffix;
            // Returns a freshly parsed element built from the combined text, not a modified copy
            // of the context.
            return JavaScriptElementGenerator.getInstance(context.getProject())
                    .createExpressionFromText(text);
        }

        @Override
        @NotNull
        public PsiElement getNegatedExpression(@NotNull PsiElement element) {
            // The negated text comes from BoolUtils and is parsed back into an expression in the
            // element's project.
            String expressionText = BoolUtils.getNegatedExpressionText(element);
            return JavaScriptElementGenerator.getInstance(element.getProject())
                    .createExpressionFromText(expressionText);
        }
    };
}
