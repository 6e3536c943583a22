/*
 * Turns an assignment into an equality comparison. It joins the text of the first two operands
 * with " == ", parses the result as an expression in the assignment's context, and puts the parsed
 * expression in place of the assignment.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPAssignExpression;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPExpression;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class AssignmentToCompare implements IntentionAction {
    /**
     * The assignment that gets rewritten; after invoke it is no longer in the tree.
     */
    private CPPAssignExpression toFix;

    public AssignmentToCompare(CPPAssignExpression assign) {
        toFix = assign;
    }

    @Override
    public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getText() {
        List<CPPExpression> expressionList = toFix.getExpressionList();
        // For example, x = 5 gives "Replace with x == 5". With fewer than two operands the text is
        // empty.
        return expressionList.size() > 1 ? "Replace with "
                + expressionList.get(0).getText()
                + " == "
                + expressionList.get(1).getText() : "";
    }

    @Override
    public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getFamilyName() {
        return "Assignment Expression";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile psiFile) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile psiFile)
            throws IncorrectOperationException {
        List<CPPExpression> expressionList = toFix.getExpressionList();
        // Uses the same guard as getText; with fewer than two operands the code is left unchanged.
        if (expressionList.size() < 2) {
            return;
        }
        String expression = expressionList.get(0).getText()
                + " == "
                + expressionList.get(1).getText();
        // If parsing fails, the assignment is left as it is.
        CPPExpression cppExpression = CPPElementFactory.produceExpression(toFix, expression, CPPExpression.class);
        if (cppExpression == null) {
            return;
        }
        toFix.replace(cppExpression);
    }

    @Override
    public boolean startInWriteAction() {
        // Makes the platform run invoke inside a write action, which the replace call needs.
        return true;
    }
}
