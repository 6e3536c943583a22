/*
 * Quick fix that deletes one comma-separated element, such as a call argument, inside a write
 * action. It is always offered once constructed.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class RemoveArg implements IntentionAction {
    private CPPPsiElement element;
    /**
     * Zero-based position used only in the label, so idx 0 is shown as "Remove argument #1". The
     * deletion works from element alone, so the label is right only if idx matches it.
     */
    private int idx;

    public RemoveArg(CPPPsiElement element, int idx){
        this.element = element;
        this.idx = idx;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getText() {
        return "Remove argument #"+(idx+1);
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Remove argument";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile psiFile) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile psiFile) throws IncorrectOperationException {
        // Handling of the neighbouring comma is left entirely to the helper. This method adds no
        // checks of its own.
        CPPPsiUtils.deleteCommaSeparatedElement(element);
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
