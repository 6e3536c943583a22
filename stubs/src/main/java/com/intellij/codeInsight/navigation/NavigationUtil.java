/*
 * Stand-in for the IDE's NavigationUtil: opens the file of a PSI element at the element's offset,
 * through an OpenFileDescriptor.
 */
package com.intellij.codeInsight.navigation;

import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public final class NavigationUtil {
    private NavigationUtil() {
    }

    public static boolean openFileWithPsiElement(PsiElement element, boolean searchForOpen, boolean requestFocus) {
        PsiElement target = element.getNavigationElement();
        PsiFile file = target.getContainingFile();
        VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
        if (virtualFile == null) {
            return false;
        }
        new OpenFileDescriptor(target.getProject(), virtualFile, target.getTextOffset()).navigate(requestFocus);
        return true;
    }
}
