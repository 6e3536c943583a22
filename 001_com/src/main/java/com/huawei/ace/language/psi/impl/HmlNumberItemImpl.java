/*
 * Wraps a number-item node of the Hml tree and offers no child getters, only visitor dispatch.
 * HmlVisitor instances reach visitNumberItem, and other visitors get the generic element visit.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.HmlNumberItem;
import com.huawei.ace.language.psi.HmlVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class HmlNumberItemImpl extends ASTWrapperPsiElement implements HmlNumberItem {
    public HmlNumberItemImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * A null visitor is rejected with index 1 before visitNumberItem runs.
     */
    public void accept(@NotNull HmlVisitor visitor) {
        if (visitor == null) {
            $$$reportNull$$$0(1);
        }

        visitor.visitNumberItem(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor == null) {
            $$$reportNull$$$0(2);
        }

        // Hml visitors get the typed callback, and all others fall through to the inherited
        // accept.
        if (visitor instanceof HmlVisitor) {
            this.accept((HmlVisitor)visitor);
        } else {
            super.accept(visitor);
        }

    }

    private static void $$$reportNull$$$0(int index) {
        Object[] args = new Object[3];
        switch (index) {
            case 1:
            case 2:
                args[0] = "visitor";
                break;
            default:
                args[0] = "node";
        }

        args[1] = "com/huawei/ace/language/psi/impl/HmlNumberItemImpl";
        switch (index) {
            case 1:
            case 2:
                args[2] = "accept";
                break;
            default:
                args[2] = "<init>";
        }

        String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
        throw new IllegalArgumentException(message);
    }
}
