/*
 * Wraps one property value node of the Hml tree, which may hold an HmlNumberItem child reachable
 * through getNumberItem. accept routes HmlVisitor instances to visitPropertyValue and other
 * visitors to the base class. A null visitor argument raises IllegalArgumentException via
 * $$$reportNull$$$0.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.HmlNumberItem;
import com.huawei.ace.language.psi.HmlPropertyValue;
import com.huawei.ace.language.psi.HmlVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HmlPropertyValueImpl extends ASTWrapperPsiElement implements HmlPropertyValue {
    public HmlPropertyValueImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull HmlVisitor visitor) {
        if (visitor == null) {
            $$$reportNull$$$0(1);
        }

        // The null check above throws, so this line only runs with a real visitor.
        visitor.visitPropertyValue(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor == null) {
            $$$reportNull$$$0(2);
        }

        // The cast is safe only inside this branch. Non-Hml visitors go to the inherited accept.
        if (visitor instanceof HmlVisitor) {
            this.accept((HmlVisitor)visitor);
        } else {
            super.accept(visitor);
        }

    }

    @Override
    @Nullable
    public HmlNumberItem getNumberItem() {
        // Only the first direct HmlNumberItem child is returned. A null result means the value has
        // no such child, and deeper descendants are not searched.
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

        args[1] = "com/huawei/ace/language/psi/impl/HmlPropertyValueImpl";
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
