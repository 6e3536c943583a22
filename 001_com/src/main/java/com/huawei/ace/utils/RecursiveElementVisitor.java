/*
 * Walks a PSI tree depth-first. visitElement passes this same visitor to every child through
 * acceptChildren, so each descendant reaches its callbacks. visitFile can route a file through
 * InspectCodeUtil when isVisitAllFileRoots is set, then continues with the default file handling.
 */
package com.huawei.ace.utils;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveVisitor;

/**
 * recursively accepts all psi elements inside {@code element}.
 */
public class RecursiveElementVisitor extends PsiElementVisitor implements PsiRecursiveVisitor {

    private final boolean isVisitAllFileRoots;

    public RecursiveElementVisitor() {
        isVisitAllFileRoots = false;
    }

    @Override
    public void visitElement(PsiElement element) {
        element.acceptChildren(this);
    }

    @Override
    public void visitFile(final PsiFile file) {
        if (isVisitAllFileRoots) {
            InspectCodeUtil.visitFile(file, this);
        }
        super.visitFile(file);
    }
}
