/*
 * Each visit method for a data-binding node falls through to a more general one. Expression kinds
 * go to visitExpr. Resource parameters, primitive types, types and type arguments go straight to
 * visitPsiElement, which ends at the platform's visitElement. A subclass overrides only the levels
 * it cares about, and any node it does not handle still reaches visitElement.
 */
package com.huawei.deveco.res.databind.lang.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * Visits the elements of a data-binding expression; each kind of expression or type is first
 * visited as what it is, then as an expression or element.
 */
public class PsiDbVisitor extends PsiElementVisitor {
    public void visitParenExpr(@NotNull PsiDbParenExpr o) {
        visitExpr(o);
    }

    public void visitRefExpr(@NotNull PsiDbRefExpr o) {
        visitExpr(o);
    }

    public void visitSignChangeExpr(@NotNull PsiDbSignChangeExpr o) {
        visitExpr(o);
    }

    public void visitTernaryExpr(@NotNull PsiDbTernaryExpr o) {
        visitExpr(o);
    }

    public void visitVoidExpr(@NotNull PsiDbVoidExpr o) {
        visitExpr(o);
    }

    public void visitResourcesExpr(@NotNull PsiDbResourcesExpr o) {
        visitExpr(o);
    }

    public void visitResourceParameters(@NotNull PsiDbResourceParameters o) {
        visitPsiElement(o);
    }

    public void visitPrimitiveType(@NotNull PsiDbPrimitiveType o) {
        visitPsiElement(o);
    }

    public void visitType(@NotNull PsiDbType o) {
        visitPsiElement(o);
    }

    public void visitTypeArguments(@NotNull PsiDbTypeArguments o) {
        visitPsiElement(o);
    }

    /**
     * Overriding this catches every expression kind above at once, since each of their visit
     * methods delegates here.
     */
    public void visitExpr(@NotNull PsiDbExpr o) {
        visitPsiElement(o);
    }

    public void visitPsiElement(@NotNull PsiElement o) {
        visitElement(o);
    }
}
