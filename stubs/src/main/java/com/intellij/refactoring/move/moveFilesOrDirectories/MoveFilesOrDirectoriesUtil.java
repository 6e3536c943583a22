/*
 * Stand-in for the host's helpers of a file or folder move: the folder an element stands for, and the folder the
 * move dialog offers first.
 */
package com.intellij.refactoring.move.moveFilesOrDirectories;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDirectoryContainer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;

public final class MoveFilesOrDirectoriesUtil {
    private MoveFilesOrDirectoriesUtil() {
    }

    public static PsiDirectory resolveToDirectory(Project project, PsiElement element) {
        if (element instanceof PsiDirectory) {
            return (PsiDirectory) element;
        }
        if (element instanceof PsiDirectoryContainer) {
            PsiDirectory[] directories = ((PsiDirectoryContainer) element).getDirectories();
            return directories.length == 1 ? directories[0] : null;
        }
        return null;
    }

    /** The target folder, else the folder of the first element moved. */
    public static PsiDirectory getInitialTargetDirectory(PsiDirectory targetDirectory, PsiElement[] elements) {
        if (targetDirectory != null) {
            return targetDirectory;
        }
        for (PsiElement element : elements) {
            if (element instanceof PsiFileSystemItem && ((PsiFileSystemItem) element).getParent() != null) {
                return (PsiDirectory) ((PsiFileSystemItem) element).getParent();
            }
        }
        return null;
    }
}
