/*
 * PSI wrapper for a QuotedArgumentContainer node with no child accessors of its own. Its only
 * behavior is visitor dispatch: a CMakeVisitor reaches visitQuotedArgumentContainer and other
 * visitors fall back to the base element.
 */
package com.huawei.ideacmake.psi.impl;

import com.huawei.ideacmake.psi.CMakeQuotedArgumentContainer;
import com.huawei.ideacmake.psi.CMakeVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class CMakeQuotedArgumentContainerImpl extends ASTWrapperPsiElement implements CMakeQuotedArgumentContainer {
    /**
     * All content is read from the wrapped AST node; the class adds no fields.
     */
    public CMakeQuotedArgumentContainerImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CMakeVisitor visitor) {
        visitor.visitQuotedArgumentContainer(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Dispatch on the visitor's runtime type so both visitor families are served.
        if (visitor instanceof CMakeVisitor) {
            this.accept((CMakeVisitor)visitor);
        } else {
            super.accept(visitor);
        }
    }
}
