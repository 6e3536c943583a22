// Stand-in for the host's CodeInsightUtil: opens a class's file in an editor with the caret after its left brace.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public final class CodeInsightUtil {
    private CodeInsightUtil() {
    }

    public static Editor positionCursorAtLBrace(Project project, PsiFile targetFile, PsiClass psiClass) {
        PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(
            PsiDocumentManager.getInstance(project).getDocument(targetFile));
        PsiElement brace = psiClass.getLBrace();
        int offset = brace == null ? psiClass.getTextOffset() : brace.getTextRange().getEndOffset();
        return FileEditorManager.getInstance(project)
            .openTextEditor(new OpenFileDescriptor(project, targetFile.getVirtualFile(), offset), true);
    }
}
