// Stand-in for the host's PackageWrapper: a package by its name, which may not exist yet.
package com.intellij.refactoring;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPackage;

public class PackageWrapper {
    private final PsiManager manager;

    private final String qualifiedName;

    public PackageWrapper(PsiManager manager, String qualifiedName) {
        this.manager = manager;
        this.qualifiedName = qualifiedName;
    }

    public String getQualifiedName() {
        return qualifiedName;
    }

    public com.intellij.openapi.project.Project getManagerProject() {
        return manager.getProject();
    }

    /** The directories of the package where it exists. */
    public PsiDirectory[] getDirectories() {
        PsiPackage psiPackage = JavaPsiFacade.getInstance(manager.getProject()).findPackage(qualifiedName);
        return psiPackage == null ? PsiDirectory.EMPTY_ARRAY : psiPackage.getDirectories();
    }
}
