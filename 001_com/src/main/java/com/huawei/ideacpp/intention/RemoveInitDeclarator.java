/*
 * Quick fix that deletes one declarator from a declaration together with one neighbouring comma.
 * invoke looks for a comma after the declarator first and otherwise before it. It then removes
 * that comma and the declarator. It runs in a write action and is always offered.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class RemoveInitDeclarator implements IntentionAction {

    final private CPPInitDeclarator initDeclarator;

    public RemoveInitDeclarator(CPPInitDeclarator init){
        this.initDeclarator = init;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getText() {
        CPPName variableName = initDeclarator.getCPPName();
        // Falls back to the plain label when the declarator has no name.
        return "Remove declarator" + (variableName != null ? " for " + variableName.getSimpleName() : "");
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Remove declarator";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile psiFile) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile psiFile) throws IncorrectOperationException {
        // In `int a = 1, b = 2;`, removing `a` drops the comma after it. Removing `b` meets `;`
        // going forward, so the comma before it goes instead. A lone declarator finds no comma
        // either way, and only the declarator itself is deleted.
        PsiElement separator = PsiTreeUtil.skipWhitespacesAndCommentsForward(initDeclarator);
        if (separator == null || !",".equals(separator.getText())) {
            separator = PsiTreeUtil.skipWhitespacesAndCommentsBackward(initDeclarator);
        }
        if (separator != null && ",".equals(separator.getText())) {
            separator.delete();
        }
        initDeclarator.delete();
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
