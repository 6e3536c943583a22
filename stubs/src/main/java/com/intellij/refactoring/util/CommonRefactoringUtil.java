/*
 * Stand-in for the IDE's refactoring helpers: an error hint of a refactoring (there is no editor window to show
 * it in, so it is printed), and the check that an element's file can be written.
 */
package com.intellij.refactoring.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public final class CommonRefactoringUtil {
    private CommonRefactoringUtil() {
    }

    public static void showErrorHint(Project project, Editor editor, String message, String title, String helpId) {
        System.out.println("error hint " + title + ": " + message);
    }

    /** Whether the element's file can be written; a read-only one is reported. */
    public static boolean checkReadOnlyStatus(Project project, PsiElement element) {
        PsiFile file = element.getContainingFile();
        if (file != null && file.getVirtualFile() != null && !file.getVirtualFile().isWritable()) {
            showErrorHint(project, null, file.getName() + " is read-only", "Cannot Modify", null);
            return false;
        }
        return true;
    }
}
