// Stand-in for the host's RefactoringUtil: the directory of a package under a source root, made where missing.
package com.intellij.refactoring.util;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import com.intellij.refactoring.PackageWrapper;
import com.intellij.util.IncorrectOperationException;

public final class RefactoringUtil {
    private RefactoringUtil() {
    }

    public static PsiDirectory createPackageDirectoryInSourceRoot(PackageWrapper aPackage, VirtualFile sourceRoot)
        throws IncorrectOperationException {
        PsiDirectory directory = PsiManager.getInstance(aPackage.getManagerProject()).findDirectory(sourceRoot);
        if (directory == null) {
            throw new IncorrectOperationException("Source root is not a directory: " + sourceRoot.getPath());
        }
        for (String name : StringUtil.split(aPackage.getQualifiedName(), ".")) {
            PsiDirectory sub = directory.findSubdirectory(name);
            directory = sub != null ? sub : directory.createSubdirectory(name);
        }
        return directory;
    }
}
