/*
 * This PsiElementVisitor subclass forms the base of the visitor returned by
 * CPPCodeInspection.buildVisitor, which overrides visitFile. Both methods declared here only
 * delegate to the superclass.
 */
package com.huawei.ideacpp.inspection;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiPlainTextFile;

import org.jetbrains.annotations.NotNull;

class CPPInspectionVisitor extends PsiElementVisitor {
    @Override
    public void visitElement(@NotNull PsiElement element) {
        super.visitElement(element);
    }

    @Override
    public void visitPlainTextFile(@NotNull PsiPlainTextFile file) {
        super.visitPlainTextFile(file);
    }
}
