package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.intention.AssignmentToCompare;
import com.huawei.ideacpp.psi.CPPAssignExpression;
import com.huawei.ideacpp.psi.CPPCommaExpression;
import com.huawei.ideacpp.psi.CPPConditionalExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPExpressionStatement;
import com.huawei.ideacpp.psi.CPPForStatement;
import com.huawei.ideacpp.psi.CPPIfStatement;
import com.huawei.ideacpp.psi.CPPWhileStatement;
import com.huawei.ideacpp.psi.query.ConditionalStructure;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.lang.annotation.AnnotationBuilder;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Weak warnings for assignments used as values. Checks run in order (ternary condition, enclosing
 * while, if, for, then parent kind), and the first branch that applies decides and returns.
 */
public class AssignmentExpression implements Annotator {
    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (!CPPPsiUtils.isAssignment(element)) {
            return;
        }
        {
            // An assignment in the condition of a ternary, as in `(a = b) ? x : y`, gets the
            // conditional warning and fix.
            CPPConditionalExpression tern = PsiTreeUtil.getParentOfType(element, CPPConditionalExpression.class);
            if (tern != null && PsiTreeUtil.isAncestor(tern.getFirstChild(), element, false)) {
                // annotate possible conditional statement
                annotateConditionalAssignment(element, holder);
                return;
            }
        }
        {
            // An assignment in a while condition is settled here; any other assignment inside a
            // while goes on to the later checks.
            CPPWhileStatement whileStatement = PsiTreeUtil.getParentOfType(element, CPPWhileStatement.class);
            if (whileStatement != null) {
                if (isInConditionalCond(element, whileStatement)) {
                    // annotate possible conditional statement
                    annotateConditionalAssignment(element, holder);
                    return;
                }
            }
        }
        {
            // An enclosing if settles everything within it before the for and parent
            // checks.
            CPPIfStatement parentIf = PsiTreeUtil.getParentOfType(element, CPPIfStatement.class);
            if (parentIf != null) {
                if (isInConditionalCond(element, parentIf)) {
                    // annotate possible conditional statement
                    annotateConditionalAssignment(element, holder);
                }
                return;
            }
        }
        {
            CPPForStatement parentFor = PsiTreeUtil.getParentOfType(element, CPPForStatement.class);
            if (parentFor != null) {
                if (isInConditionalCond(element, parentFor)) {
                    // annotate possible conditional statement
                    annotateConditionalAssignment(element, holder);
                }
                return;
            }
        }
        // Check if the parent is a valid assignment construct
        PsiElement parent = element.getParent();
        // A plain `a = b;` statement is the normal use.
        if (parent instanceof CPPExpressionStatement) {
            return;
        }
        if (parent instanceof CPPAssignExpression) {
            // nested assignment is relatively common and intentional behavior
            return;
        }
        if (parent instanceof CPPCommaExpression) {
            // In general, side-effects inside a comma separated expression list is probably just an effect to reduce
            // the number of lines and should not be highlighted.
            return;
        }
        // assignments in expressions can be intentional, but they can also indicate unintentional confusion
        // For example Boolean b = a = c; // ... a happens to have the correct value, but possibly by accident
        holder.newAnnotation(HighlightSeverity.WEAK_WARNING, "Assignment in large expression often confusing")
                .range(element.getNode()).create();
    }

    /**
     * True only when the condition exists and the assignment is its top-level expression or a
     * comma operand, as in `if (a = b)` or `if (x, a = b)`.
     */
    private boolean isInConditionalCond(@NotNull PsiElement element, @NotNull ConditionalStructure conditionalStructure) {
        CPPExpression condition = conditionalStructure.getCondition();
        // The lowest precedence table reference in the expresion is an assignment
        // an assignment must be at the top or inside of a comma expression...
        return condition != null && CPPPsiUtils.isTopLevelOrInCommaExpression(element, condition);
    }

    private void annotateConditionalAssignment(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        // Annotate conditional statements with assignments, which can be confused by a misplaced '='
        // Example: if(a = b) -> if (a == b)
        // Example: while(a = b)
        // etc.
        AnnotationBuilder annotationBuilder = holder.newAnnotation(HighlightSeverity.WEAK_WARNING, "Assignment in conditional expression")
                .range(element.getNode());
        // Only a CPPAssignExpression gets the '=' to '==' quick fix; other assignment kinds get
        // the warning alone.
        if (element instanceof CPPAssignExpression) {
            annotationBuilder = annotationBuilder.newFix(new AssignmentToCompare((CPPAssignExpression) element)).registerFix();
        }
        annotationBuilder.create();
    }
}
