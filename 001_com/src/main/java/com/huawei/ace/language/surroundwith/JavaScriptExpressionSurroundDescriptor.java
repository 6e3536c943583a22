/*
 * Picks one JavaScript expression out of an editor selection and offers wrappers for it.
 * Parentheses, negated parentheses and an object literal are always offered; if and if-else
 * wrappers are added when the expression is a boolean standing as its own statement.
 * getElementsToSurround trims whitespace and commas from both ends of the selection, requires an
 * expression spanning exactly the trimmed range, and records the extra if surrounders in an
 * instance field. getSurrounders reads that field, so its result depends on the latest
 * getElementsToSurround call on the same instance.
 */
package com.huawei.ace.language.surroundwith;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptMemberExpression;
import com.intellij.lang.surroundWith.SurroundDescriptor;
import com.intellij.lang.surroundWith.Surrounder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Descriptor used for finding JavaScript expressions in the given range.
 */
public class JavaScriptExpressionSurroundDescriptor implements SurroundDescriptor {
    /**
     * If and if-else surrounders built with true; they join the offered list only when
     * getElementsToSurround finds a boolean expression statement.
     */
    private static final List<Surrounder> IF_SURROUNDERS = List
            .of(new JavaScriptWithIfSurrounder(true), new JavaScriptWithIfElseSurrounder(true));

    private static final Surrounder[] SURROUNDERS = {
        new JavaScriptWithParenthesesSurrounder(),
        new JavaScriptNotWithParenthesesSurrounder(),
        new JavaScriptWithObjectLiteralSurrounder(),
    };
    /**
     * Written by getElementsToSurround and read by getSurrounders; null before the first call, and
     * replaced with a fresh list only when an expression is found, so a failed lookup leaves the
     * previous list in place.
     */
    private List<Surrounder> otherSurrounders;

    @Override
    public @NotNull Surrounder [] getSurrounders() {
        if (otherSurrounders != null && otherSurrounders.size() != 0) {
            // Base surrounders come first, then the conditional ones: three base plus the two if
            // variants gives five entries.
            Surrounder[] result = ArrayUtil.mergeArrayAndCollection(SURROUNDERS, otherSurrounders, Surrounder.myArrayFactory);
            if (result == null) {
                throw reportNull(1);
            }
            return result;
        } else {
            Surrounder[] result = SURROUNDERS;
            if (result == null) {
                throw reportNull(0);
            }
            return result;
        }
    }

    @Override
    public @NotNull PsiElement [] getElementsToSurround(PsiFile file, int startOffset, int endOffset) {
        final JavaScriptExpression expressionInRange = getExpressionInRange(file, startOffset, endOffset);
        if (expressionInRange == null) {
            PsiElement[] result = PsiElement.EMPTY_ARRAY;
            if (result == null) {
                throw reportNull(2);
            }
            return result;
        }
        // check if we can use some special surrounders for statement:
        // - if(...)
        // - if(...) ... else
        otherSurrounders = new ArrayList<>();
        // Only an expression that is the whole of an expression statement, such as "a > b;"
        // standing alone, qualifies; one nested inside a call or assignment gets just the base
        // surrounders.
        if (expressionInRange.getParent() instanceof JavaScriptExpressionStatement) {
            if (JavaScriptPsiUtil.isBooleanTypeExpression(expressionInRange)) {
                otherSurrounders.addAll(IF_SURROUNDERS);
            }
        }
        PsiElement[] result = new PsiElement[] { expressionInRange };
        if (result == null) {
            throw reportNull(3);
        }
        return result;
    }

    @Override
    public boolean isExclusive() {
        return false;
    }

    /**
     * Finds a sensible expression in the selection (returns null, if there is no such expression)
     */
    @Nullable
    private static JavaScriptExpression getExpressionInRange(PsiFile file, int startOffset, int endOffset) {
        // endOffset is exclusive, so the last selected character sits at endOffset - 1.
        PsiElement startElement = file.findElementAt(startOffset);
        PsiElement endElement = file.findElementAt(endOffset - 1);

        while (JavaScriptPsiUtil.isWhiteSpaceOrComma(startElement)) startElement = startElement.getNextSibling();
        while (JavaScriptPsiUtil.isWhiteSpaceOrComma(endElement)) endElement = endElement.getPrevSibling();

        // Snap both offsets to the bounds of the first and last tokens left after trimming, so a
        // selection " a + b ," becomes exactly the range of "a + b".
        if (startElement != null) {
            startOffset = startElement.getTextRange().getStartOffset();
        }
        if (endElement != null) {
            endOffset = endElement.getTextRange().getEndOffset();
        }
        JavaScriptExpression expression = PsiTreeUtil.findElementOfClassAtRange(file, startOffset, endOffset, JavaScriptExpression.class);
        // The expression must end exactly at the trimmed end; a selection covering only part of an
        // expression yields null.
        if (expression != null && expression.getTextRange().getEndOffset() == endOffset) {
            // Ignore qualified expressions in function calls, ex. "clock.someMethod()".
            if (expression instanceof JavaScriptMemberExpression && expression.getParent() instanceof JavaScriptCallExpression) {
                return null;
            }
            return expression;
        }
        return null;
    }

    /**
     * Builds an IllegalStateException naming the method that would have returned null; indexes 2
     * and 3 map to getElementsToSurround, any other index to getSurrounders.
     */
    private static IllegalStateException reportNull(int index) {
        final Object [] args = new Object[2];
        args[0] = "com/huawei/ace/language/surroundwith/JavaScriptExpressionSurroundDescriptor";
        switch (index) {
            case 2:
            case 3:
                args[1] = "getElementsToSurround";
                break;
            default:
                args[1] = "getSurrounders";
                break;
        }
        String msg = String.format("@NotNull method %s.%s must not return null", args);
        throw new IllegalStateException(msg);
    }
}
