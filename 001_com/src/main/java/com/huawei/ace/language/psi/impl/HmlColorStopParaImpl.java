/*
 * Wraps one parsed color-stop parameter node of the Hml tree and exposes its optional HmlFunction
 * child and its optional HmlNumberItem child. Visitors reach it through accept. A
 * PsiElementVisitor that is also an HmlVisitor is routed to visitColorStopPara, and any other
 * visitor falls back to the generic element visit. A null argument to accept becomes an
 * IllegalArgumentException through $$$reportNull$$$0 before any dispatch happens.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.HmlColorStopPara;
import com.huawei.ace.language.psi.HmlFunction;
import com.huawei.ace.language.psi.HmlNumberItem;
import com.huawei.ace.language.psi.HmlVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HmlColorStopParaImpl extends ASTWrapperPsiElement implements HmlColorStopPara {
    public HmlColorStopParaImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * This is the typed entry point. The null check runs first, so visitColorStopPara is never
     * called on a null visitor.
     */
    public void accept(@NotNull HmlVisitor visitor) {
        if (visitor == null) {
            $$$reportNull$$$0(1);
        }

        visitor.visitColorStopPara(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor == null) {
            $$$reportNull$$$0(2);
        }

        // Only HmlVisitor instances get the typed callback. Other visitors get the base class
        // behaviour, so generic tree walkers still see this element.
        if (visitor instanceof HmlVisitor) {
            this.accept((HmlVisitor)visitor);
        } else {
            super.accept(visitor);
        }

    }

    @Override
    @Nullable
    public HmlFunction getFunction() {
        // Returns the first direct child that is an HmlFunction. It returns null when there is
        // none and does not search deeper descendants.
        return this.findChildByClass(HmlFunction.class);
    }

    @Override
    @Nullable
    public HmlNumberItem getNumberItem() {
        return this.findChildByClass(HmlNumberItem.class);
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

        args[1] = "com/huawei/ace/language/psi/impl/HmlColorStopParaImpl";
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
