package com.huawei.tools.idea.codecheck.result.editor;

import com.huawei.tools.idea.codecheck.model.CodeMarsResult;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/**
 * A defect the code linter reported in a file, with the element of the file it is on once that is
 * found.
 */
public class DefectProblemDescriptor {
    private final PsiFile psiFile;
    private final CodeMarsResult.DefectInfo defect;
    private PsiElement psiElement;

    public DefectProblemDescriptor(PsiFile psiFile, CodeMarsResult.DefectInfo defect) {
        this.psiFile = psiFile;
        this.defect = defect;
    }

    public PsiFile getPsiFile() {
        return psiFile;
    }

    public CodeMarsResult.DefectInfo getDefect() {
        return defect;
    }

    public PsiElement getPsiElement() {
        return psiElement;
    }

    public void setPsiElement(PsiElement psiElement) {
        this.psiElement = psiElement;
    }
}
