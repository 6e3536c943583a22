/*
 * Wraps one parsed AST node as the PSI element for an attribute, sends visitors to the
 * attribute-specific callback when it can, and exposes the attribute's assignment child.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.HmlAssignment;
import com.huawei.ace.language.psi.HmlAttribute;
import com.huawei.ace.language.psi.HmlVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HmlAttributeImpl extends ASTWrapperPsiElement implements HmlAttribute {
    public HmlAttributeImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull HmlVisitor visitor) {
        visitor.visitAttribute(this);
    }

    /**
     * An HmlVisitor reaches visitAttribute through the typed overload; any other PSI visitor falls
     * back to the base class handling.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof HmlVisitor) {
            accept((HmlVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    /**
     * Looks only at direct children and returns the first HmlAssignment found, or null when the
     * attribute has none, so callers must check for null.
     */
    @Override
    @Nullable
    public HmlAssignment getAssignment() {
        return PsiTreeUtil.getChildOfType(this, HmlAssignment.class);
    }
}
