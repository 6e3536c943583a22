// Stand-in for the host's reformat-code processor: reformats the whole file with the code-style manager (the
// formatter registered for its language) in a write command.
package com.intellij.codeInsight.actions;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;

public class ReformatCodeProcessor {
    private final PsiFile file;

    public ReformatCodeProcessor(PsiFile file, boolean processChangedTextOnly) {
        this.file = file;
    }

    public void runWithoutProgress() {
        WriteCommandAction.runWriteCommandAction(file.getProject(),
            (Runnable) () -> CodeStyleManager.getInstance(file.getProject()).reformat(file));
    }
}
