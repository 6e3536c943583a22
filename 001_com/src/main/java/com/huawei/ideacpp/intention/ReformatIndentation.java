/*
 * Quick fix that reformats one element with the project's code style. It then restarts background
 * analysis of the file so that warnings based on the old layout are recomputed. The element is
 * fixed at construction, and the fix is always offered. It runs inside a write action because the
 * reformat edits the document.
 */
package com.huawei.ideacpp.intention;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class ReformatIndentation implements IntentionAction {
    private final PsiElement toFix;

    public ReformatIndentation(PsiElement toFix) {
        this.toFix = toFix;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        return "Correct indentation";
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Indentation";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile psiFile) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile psiFile) throws IncorrectOperationException {
        CodeStyleManager INSTANCE = CodeStyleManager.getInstance(project);
        INSTANCE.reformat(this.toFix);

        // Restarting the daemon for psiFile refreshes its highlights right away instead of waiting
        // for the next edit.
        DaemonCodeAnalyzer codeAnalyzer = DaemonCodeAnalyzer.getInstance(project);
        codeAnalyzer.restart(psiFile);
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
