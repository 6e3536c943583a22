/*
 * Quick fix for a return that carries a value where none is allowed, working in one of two modes
 * fixed at construction. In statement mode, invoke deletes the whole return statement. Otherwise
 * it deletes only the returned expression, syncs the document with the PSI and reformats what
 * remains of the statement, so "return x;" is reduced to a bare return. getText reports which mode
 * is active.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPReturnStatement;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * 用于构造修复方案，使不带返回值的函数无法返回值
 */
public class RemoveReturnValue implements IntentionAction {
    public static final String REMOVE_RETURN_VALUE = "Remove return value";
    public static final String REMOVE_RETURN_STATEMENT = "Remove return statement";
    private final CPPReturnStatement returnStatement;
    /**
     * Expression deleted in value mode; statement mode does not touch it.
     */
    private final CPPExpression returnValue;
    /**
     * Selects the mode: true deletes the whole statement, false deletes only its value.
     */
    private final boolean isRemoveStatement;

    public RemoveReturnValue(@NotNull CPPReturnStatement returnStatement, @NotNull CPPExpression returnValue,
        boolean isRemoveStatement) {
        this.returnStatement = returnStatement;
        this.returnValue = returnValue;
        this.isRemoveStatement = isRemoveStatement;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        // Both modes share this family name; getText names the statement when it is removed.
        return REMOVE_RETURN_VALUE;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        // For example, isRemoveStatement set to true shows "Remove return statement", and false
        // shows "Remove return value".
        return isRemoveStatement ? REMOVE_RETURN_STATEMENT : REMOVE_RETURN_VALUE;
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        if (isRemoveStatement) {
            // No reformat follows here, because nothing of the statement is left to tidy.
            returnStatement.delete();
        } else {
            returnValue.delete();

            // Commits the expression deletion to the document before reformatting, so that the
            // leftover "return ;" text can be normalised.
            PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(editor.getDocument());
            CodeStyleManager.getInstance(project).reformat(returnStatement);
        }
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return true;
    }
}
