/*
 * Quick fix that hands a member function declarator to the platform's rename refactoring, so the
 * user can choose a new name. It holds only the declarator, is always offered and uses one message
 * for both labels.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.rename.PsiElementRenameHandler;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * 基于函数重写规则，构造重命令修复方案
 */
public class RenameMethod implements IntentionAction {
    public static final String MESSAGE = "Rename this method";

    /**
     * Element given to the rename handler as the thing to rename.
     */
    private final CPPStructDeclarator declarator;

    public RenameMethod(CPPStructDeclarator declarator) {
        this.declarator = declarator;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return MESSAGE;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        return MESSAGE;
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        // The data context argument is passed as null; the handler gets only the element, the
        // project and the editor.
        PsiElementRenameHandler.invoke(declarator, project, null, editor);
    }

    @Override
    public boolean startInWriteAction() {
        // False because the rename handler shows its own UI and makes its own edits, so invoke
        // must not start inside a write action.
        return false;
    }
}
