// Stand-in for the host's RefactoringMessageUtil: why a class of that name can't be made in a directory (a file of
// its name is there), else null.
package com.intellij.refactoring.util;

import com.intellij.psi.PsiDirectory;

public final class RefactoringMessageUtil {
    private RefactoringMessageUtil() {
    }

    public static String checkCanCreateClass(PsiDirectory destinationDirectory, String className) {
        String fileName = className + ".java";
        return destinationDirectory.findFile(fileName) == null ? null
            : "File " + fileName + " already exists in " + destinationDirectory.getVirtualFile().getPath();
    }
}
