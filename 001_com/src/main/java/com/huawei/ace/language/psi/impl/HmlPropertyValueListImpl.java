/*
 * Wraps a list node of the Hml tree that groups property values, and exposes its HmlPropertyValue
 * children in source order through getPropertyValueList. HmlCssPropertyImpl returns this node from
 * its own getPropertyValueList, so a CSS property's values are read through here. accept
 * dispatches HmlVisitor instances to visitPropertyValueList. A null visitor and a null list both
 * end in $$$reportNull$$$0, which throws a different exception type for each.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.HmlPropertyValue;
import com.huawei.ace.language.psi.HmlPropertyValueList;
import com.huawei.ace.language.psi.HmlVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HmlPropertyValueListImpl extends ASTWrapperPsiElement implements HmlPropertyValueList {
    public HmlPropertyValueListImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull HmlVisitor visitor) {
        if (visitor == null) {
            $$$reportNull$$$0(1);
        }

        // The null check runs first, so visitPropertyValueList never gets a null receiver.
        visitor.visitPropertyValueList(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor == null) {
            $$$reportNull$$$0(2);
        }

        // Generic visitors that are not HmlVisitor still traverse this node via the superclass
        // accept.
        if (visitor instanceof HmlVisitor) {
            this.accept((HmlVisitor)visitor);
        } else {
            super.accept(visitor);
        }

    }

    @Override
    @NotNull
    public List<HmlPropertyValue> getPropertyValueList() {
        // Only direct HmlPropertyValue children are collected, in order, and any other kind of
        // child node is skipped. An empty list comes back when there are none.
        List<HmlPropertyValue> children = PsiTreeUtil.getChildrenOfTypeAsList(this, HmlPropertyValue.class);
        // Index 3 marks a broken return contract and leads to IllegalStateException rather than
        // the argument error.
        if (children == null) {
            $$$reportNull$$$0(3);
        }

        return children;
    }

    /**
     * There are three cases. Indexes 1 and 2 give visitor, class path and accept. Index 3 gives a
     * two-slot array of class path and getPropertyValueList for the "must not return null"
     * message. Anything else gives node, class path and <init>.
     */
    private static void $$$reportNull$$$0(int index) {
        // return-value failures report "class.method", parameter failures "param of class.method"
        Object[] args = new Object[index == 3 ? 2 : 3];
        switch (index) {
            case 1:
            case 2:
                args[0] = "visitor";
                break;
            case 3:
                args[0] = "com/huawei/ace/language/psi/impl/HmlPropertyValueListImpl";
                break;
            default:
                args[0] = "node";
        }

        switch (index) {
            case 3:
                args[1] = "getPropertyValueList";
                break;
            default:
                args[1] = "com/huawei/ace/language/psi/impl/HmlPropertyValueListImpl";
        }

        switch (index) {
            case 1:
            case 2:
                args[2] = "accept";
                break;
            case 3:
                break;
            default:
                args[2] = "<init>";
        }

        String message = String.format(index != 3 ? "Argument for @NotNull parameter '%s' of %s.%s must not be null" : "@NotNull method %s.%s must not return null", args);
        // Return failures throw IllegalStateException and argument failures throw
        // IllegalArgumentException, so a bad input can be told apart from a broken result.
        switch (index) {
            case 3:
                throw new IllegalStateException(message);
            default:
                throw new IllegalArgumentException(message);
        }
    }
}
