/*
 * Weakly warns about ++ or --, prefix or postfix, whose value feeds a larger expression. It stays
 * quiet when the operation is a whole statement, the direct operand of a dereference or indexer,
 * or in the increment clause of the nearest enclosing for loop that is not behind a block.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.psi.CPPCommaExpression;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPDereferenceExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPExpressionStatement;
import com.huawei.ideacpp.psi.CPPForStatement;
import com.huawei.ideacpp.psi.CPPIndexer;
import com.huawei.ideacpp.psi.CPPPostDecrementExpression;
import com.huawei.ideacpp.psi.CPPPostIncrementExpression;
import com.huawei.ideacpp.psi.CPPPreDecrementExpression;
import com.huawei.ideacpp.psi.CPPPreIncrementExpression;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class CrementConfusingBehavior implements Annotator {
    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (!(element instanceof CPPPostDecrementExpression) && !(element instanceof CPPPostIncrementExpression)
                && !(element instanceof CPPPreDecrementExpression) && !(element instanceof CPPPreIncrementExpression)) {
            return;
        }

        // Check if the parent is a valid assignment construct
        PsiElement parent = element.getParent();
        // Example: `i++;` on its own line is a plain statement and gets no warning.
        if (parent instanceof CPPExpressionStatement) {
            return;
        }
        if (parent instanceof CPPDereferenceExpression) {
            return;
        }
        if (parent instanceof CPPIndexer) {
            return;
        }
        // The search stops at a compound statement, so a ++ inside a for body's braces is not
        // matched to that loop and is judged by its parent alone.
        CPPForStatement parentFor = PsiTreeUtil.getParentOfType(element, CPPForStatement.class, true, CPPCompoundStatement.class);
        if (parentFor != null) {
            CPPExpression increment = parentFor.getIncrement();
            // Example: in `for (i = 0; i < n; i++)` the increment is the element itself and is
            // accepted.
            if (increment != null && increment.equals(element)) {
                return;
            }
            // With `i++, j--` as the increment, each operand sits within the comma expression and
            // is accepted too.
            if (increment instanceof CPPCommaExpression && CPPPsiUtils.isTopLevelOrInCommaExpression(element, increment)) {
                return;
            }
        }
        // assignments in expressions can be intentional, but they can also indicate unintentional confusion
        // For example Boolean b = a++; // ... a happens to have an incremented value, but possibly by accident
        holder.newAnnotation(HighlightSeverity.WEAK_WARNING, "Side-effects buried within a complex expression might be confusing")
                .range(element.getNode()).create();
    }
}
