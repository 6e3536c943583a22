/*
 * Builds replacement text for JavaScript postfix templates from PSI elements: the logical negation
 * of an expression, and a lowercase-first name taken from the last segment of a dotted call chain.
 * getNegatedExpressionText reformats the element, then chooses by shape: it recurses inside
 * parentheses, strips an existing '!', flips a comparison operator through the inversion map, or
 * prefixes '!' and adds parentheses when the element's class is in the binary or assignment list.
 * The class checks compare exact runtime classes, so only the listed implementation classes match.
 * skipWhitespace locates the operator token that follows a comparison's first operand. The only
 * shared state is the static map, which is filled once when the class loads.
 */
package com.huawei.ace.language.postfix.util;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptParenthesizedExpression;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.JavaScriptUnaryNegateExpression;
import com.huawei.ace.language.psi.impl.JavaScriptAddExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptAndExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptBitAndAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptBitAndExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptBitOrAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptBitOrExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptBitXorAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptBitXorExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptDivideAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptDivideExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptEqualExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptExponentiationAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptExponentiationExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptGreaterOrEqualExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptGreaterThanExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptInExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptLeftShiftAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptLeftShiftExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptLessOrEqualExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptLessThanExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptMinusAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptModuloAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptModuloExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptMultiplyAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptMultiplyExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptNotEqualExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptNullishCoalescingExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptOrExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptPlusAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptSignedRightShiftAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptSignedRightShiftExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptStrictEqualExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptStrictNotEqualExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptSubtractExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptUnsignedRightShiftAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptUnsignedRightShiftExpressionImpl;
import com.intellij.codeInsight.template.TextResult;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.tree.IElementType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Utility class for postfix operations in JavaScript.
 *
 */
public class BoolUtils {
    /**
     * Maps each comparison operator token type to the operator that negates it, so "a > b" becomes
     * "a <= b"; strict operators map to their strict counterparts. It has eight entries, one per
     * class accepted by isCompareExpression.
     */
    private static final Map<IElementType, String> INVERTED_COMPARISONS;

    static {
        INVERTED_COMPARISONS = new HashMap<>(6);
        INVERTED_COMPARISONS.put(JavaScriptTypes.EQ_EQ, "!=");
        INVERTED_COMPARISONS.put(JavaScriptTypes.BANG_EQ, "==");
        INVERTED_COMPARISONS.put(JavaScriptTypes.GREATER, "<=");
        INVERTED_COMPARISONS.put(JavaScriptTypes.LESS, ">=");
        INVERTED_COMPARISONS.put(JavaScriptTypes.GREATER_EQ, "<");
        INVERTED_COMPARISONS.put(JavaScriptTypes.LESS_EQ, ">");
        INVERTED_COMPARISONS.put(JavaScriptTypes.EQ_EQ_EQ, "!==");
        INVERTED_COMPARISONS.put(JavaScriptTypes.BANG_EQ_EQ, "===");
    }

    /**
     * Get negated expression text from expression.
     *
     * @param expression the expression
     * @return the text of the negated expression
     */
    public static String getNegatedExpressionText(@Nullable PsiElement expression) {
        // A null element yields an empty string rather than an exception.
        if (expression == null) {
            return "";
        }
        // The element is reformatted in place before any of its text is read, so the texts built
        // below use normalized spacing. Each recursive call reformats its inner expression again.
        CodeStyleManager.getInstance(expression.getProject()).reformat(expression);
        // "(a > b)" recurses on the inner comparison and gives "(a <= b )". If the parentheses
        // hold no expression, control falls through to the checks below; parentheses are in
        // neither class list, so the result is "!" plus the whole text.
        if (expression instanceof JavaScriptParenthesizedExpression) {
            JavaScriptParenthesizedExpression parenthesizedExpression = ((JavaScriptParenthesizedExpression) expression);
            JavaScriptExpression curExpression = parenthesizedExpression.getExpression();
            if (curExpression != null) {
                return "(" + getNegatedExpressionText(curExpression) + ")";
            }
        }

        // Double negation is removed rather than adding another '!'. For "!x" the operand text "x"
        // is returned, or the text inside the parentheses when the operand is parenthesized.
        if (expression instanceof JavaScriptUnaryNegateExpression) {
            // The last child is taken as the operand of '!'. For "!(a && b)" the parenthesized
            // operand's first child gives "a && b". Parentheses with no children return their own
            // text, parentheses included.
            PsiElement lastChild = expression.getLastChild();
            PsiElement[] elements = lastChild.getChildren();
            if (elements == null || elements.length == 0
                || !(lastChild instanceof JavaScriptParenthesizedExpression)) {
                return lastChild.getText();
            }
            return elements[0].getText();
        }
        if (isCompareExpression(expression)) {
            // The operator token is the first non-whitespace sibling after the first child. In "a
            // == b" the first child is a, so the search lands on the "==" leaf.
            PsiElement operatorElement = skipWhitespace(expression.getFirstChild(), true);
            if (operatorElement == null) {
                return "";
            }
            ASTNode node = operatorElement.getNode();
            if (node == null) {
                return "";
            }
            // The lookup key is the operator token's element type, as stored in the static map.
            final String operator = INVERTED_COMPARISONS.get(node.getElementType());
            StringBuilder stringBuilder = new StringBuilder();
            // The inverted operator is written before the child at index 1. With operand children
            // a and b for "a == b", the result is "a != b " with a trailing space.
            for (int i = 0; i < expression.getChildren().length; i++) {
                if (i == 1) {
                    stringBuilder.append(operator + " ");
                }
                stringBuilder.append(expression.getChildren()[i].getText() + " ");
            }
            return stringBuilder.toString();
        }
        // Without parentheses, '!' would bind only to the left operand: "a + b" would become "!a +
        // b". Here it becomes "!(a + b)". A simple operand such as "f()" gets a bare "!f()".
        if (needParExpression(expression)) {
            return "!(" + expression.getText() + ")";
        }
        return "!" + expression.getText();
    }

    /**
     * To judge the current expression is compare expression or not.
     *
     * @param expression the expression
     * @return the result of whether the current expression is compare expression or not
     */
    public static boolean isCompareExpression(PsiElement expression) {
        // Membership uses getClass, so only these exact implementation classes count, not
        // subclasses or interfaces. The list is rebuilt on every call.
        List<Class<?>> elementList = Arrays.asList(JavaScriptEqualExpressionImpl.class, JavaScriptNotEqualExpressionImpl.class,
            JavaScriptLessThanExpressionImpl.class, JavaScriptLessOrEqualExpressionImpl.class,
            JavaScriptGreaterThanExpressionImpl.class, JavaScriptGreaterOrEqualExpressionImpl.class,
            JavaScriptStrictEqualExpressionImpl.class, JavaScriptStrictNotEqualExpressionImpl.class);
        return elementList.contains(expression.getClass());
    }

    /**
     * To judge the current expression need to be surrounded by parentheses or not.
     *
     * @param expression the expression
     * @return the result of this expression need parenthesized or not
     */
    public static boolean needParExpression(PsiElement expression) {
        // These classes are logical, nullish, bitwise, arithmetic, shift, 'in', exponent and
        // assignment expressions. '!' binds more tightly than each of these operators, so each
        // needs parentheses when negated. Matching is by exact class, as in isCompareExpression.
        List<Class<?>> elementList =
            Arrays.asList(JavaScriptAndExpressionImpl.class, JavaScriptOrExpressionImpl.class,
                JavaScriptNullishCoalescingExpressionImpl.class, JavaScriptAssignExpressionImpl.class,
                JavaScriptBitAndExpressionImpl.class, JavaScriptBitOrExpressionImpl.class,
                JavaScriptBitXorExpressionImpl.class, JavaScriptAddExpressionImpl.class,
                JavaScriptSubtractExpressionImpl.class, JavaScriptMultiplyExpressionImpl.class,
                JavaScriptDivideExpressionImpl.class, JavaScriptModuloExpressionImpl.class,
                JavaScriptLeftShiftExpressionImpl.class, JavaScriptSignedRightShiftExpressionImpl.class,
                JavaScriptUnsignedRightShiftExpressionImpl.class, JavaScriptInExpressionImpl.class,
                JavaScriptExponentiationExpressionImpl.class, JavaScriptMultiplyAssignExpressionImpl.class,
                JavaScriptDivideAssignExpressionImpl.class, JavaScriptModuloAssignExpressionImpl.class,
                JavaScriptPlusAssignExpressionImpl.class, JavaScriptMinusAssignExpressionImpl.class,
                JavaScriptLeftShiftAssignExpressionImpl.class,
                JavaScriptSignedRightShiftAssignExpressionImpl.class,
                JavaScriptUnsignedRightShiftAssignExpressionImpl.class,
                JavaScriptBitAndAssignExpressionImpl.class, JavaScriptBitOrAssignExpressionImpl.class,
                JavaScriptBitXorAssignExpressionImpl.class, JavaScriptExponentiationAssignExpressionImpl.class);
        return elementList.contains(expression.getClass());
    }

    /**
     * To judge the current expression is binary expression or not.
     *
     * @param expression the expression
     * @return the result of whether current expression is binary expression or not
     */
    public static boolean isBinaryExpression(PsiElement expression) {
        // An expression counts as binary when its class appears in either list, comparison or
        // operator/assignment. Unary, call and literal expressions return false.
        return isCompareExpression(expression) || needParExpression(expression);
    }

    /**
     * Skip white space.
     *
     * @param element   the leaf element
     * @param isToRight is next element or not
     * @return the PsiElement after skipped white space
     */
    @Nullable
    public static PsiElement skipWhitespace(@Nullable PsiElement element, boolean isToRight) {
        // A null input returns null.
        if (element == null) {
            return null;
        }
        // The search starts at the neighbour, so the given element itself is never returned. It
        // walks right or left as the flag says.
        PsiElement temp = isToRight ? element.getNextSibling() : element.getPrevSibling();
        while (true) {
            // The loop stops at the first sibling that is not whitespace. It returns null when it
            // runs past the end of the sibling list.
            if (temp instanceof PsiWhiteSpace) {
                temp = isToRight ? temp.getNextSibling() : temp.getPrevSibling();
            } else {
                break;
            }
        }

        return temp;
    }

    /**
     * Get Iterable String with postfixText.
     *
     * @param element     the leaf element
     * @param postfixText the postfix text
     * @return the TextResult of iterable
     */
    public static TextResult getIterableText(PsiElement element, String postfixText) {
        // The text is split on literal dots. For "store.Items()" the last segment is "Items()".
        // Text made only of dots splits into an empty array, which the length check turns into
        // null.
        String[] strings = element.getText().split("\\.");
        String iterableText = strings.length >= 1 ? strings[strings.length - 1] : null;
        // The segment is cut at its first '(' to drop call arguments, so "Items()" becomes
        // "Items".
        if (iterableText != null && iterableText.contains("(")) {
            iterableText = iterableText.substring(0, iterableText.indexOf('('));
        }

        // Only the first character is lowercased, so "Items" with postfixText "Item" yields
        // "itemsItem". An empty or missing segment returns null instead of a TextResult, so
        // callers must handle null.
        return iterableText != null && !iterableText.isEmpty()
            ? new TextResult(iterableText.substring(0, 1).toLowerCase(Locale.ROOT)
            + iterableText.substring(1) + postfixText) : null;
    }
}
