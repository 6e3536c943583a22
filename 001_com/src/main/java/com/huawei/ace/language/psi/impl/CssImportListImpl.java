/*
 * Wraps a parsed AST node as the import-list PSI element and sends visitors to the matching
 * callback.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssImportList;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class CssImportListImpl extends ASTWrapperPsiElement implements CssImportList {
    public CssImportListImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitImportList(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // This is double dispatch: a CssVisitor gets visitImportList, and other visitors fall back
        // to the generic visitElement path.
        if (visitor instanceof CssVisitor) {
            accept((CssVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
