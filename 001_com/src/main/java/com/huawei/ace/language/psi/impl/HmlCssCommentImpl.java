/*
 * PSI node for a comment inside an HML style block, routing visits to the HML visitor's
 * CSS-comment callback when one is used and otherwise falling back to the platform's generic
 * visiting.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.HmlCssComment;
import com.huawei.ace.language.psi.HmlVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * CSS Comment statement
 *
 */
public class HmlCssCommentImpl extends ASTWrapperPsiElement implements HmlCssComment {
    public HmlCssCommentImpl(@NotNull final ASTNode node) {
        super(node);
    }

    public void accept(@NotNull final HmlVisitor visitor) {
        visitor.visitCssComment(this);
    }

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        // An HML visitor gets the typed visitCssComment callback; any other visitor, such as the
        // platform's own walkers, takes the default path inherited from the wrapper class.
        if (visitor instanceof HmlVisitor) {
            accept((HmlVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
