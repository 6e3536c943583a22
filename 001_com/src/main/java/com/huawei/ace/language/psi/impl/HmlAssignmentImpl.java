/*
 * Wraps a parsed AST node as the HML assignment PSI element, exposes its optional double-string
 * and single-string children, and hands reference lookup to HmlPsiImplUtil. An HmlVisitor gets
 * visitAssignment, and other visitors use the generic path.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.HmlAssignment;
import com.huawei.ace.language.psi.HmlDoubleString;
import com.huawei.ace.language.psi.HmlSingleString;
import com.huawei.ace.language.psi.HmlVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HmlAssignmentImpl extends ASTWrapperPsiElement implements HmlAssignment {
    public HmlAssignmentImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull HmlVisitor visitor) {
        visitor.visitAssignment(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // A visitor that is not an HmlVisitor never reaches visitAssignment and only sees the
        // generic element callback.
        if (visitor instanceof HmlVisitor) {
            accept((HmlVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @Nullable
    public HmlDoubleString getDoubleString() {
        // This returns the first direct HmlDoubleString child, or null. It is looked up on its
        // own, apart from getSingleString, so callers must null-check each getter rather than
        // assume one of them is set.
        return PsiTreeUtil.getChildOfType(this, HmlDoubleString.class);
    }

    @Override
    @Nullable
    public HmlSingleString getSingleString() {
        // This returns the first direct HmlSingleString child, or null when no such child sits
        // directly under this node.
        return PsiTreeUtil.getChildOfType(this, HmlSingleString.class);
    }

    @Override
    @NotNull
    public PsiReference[] getReferences() {
        // This delegates to HmlPsiImplUtil, so reference behaviour is changed there rather than
        // here. The result is declared never null.
        return HmlPsiImplUtil.getReferences(this);
    }
}
