/*
 * Stand-in for the IDE's PsiErrorElementUtil: whether a file's PSI has syntax errors.
 */
package com.intellij.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;

public final class PsiErrorElementUtil {
    private PsiErrorElementUtil() {
    }

    public static boolean hasErrors(Project project, VirtualFile virtualFile) {
        PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
        return psiFile != null && PsiTreeUtil.hasErrorElements(psiFile);
    }
}
