/*
 * Wraps a string node of the Hml tree whose content can hold braced expressions and CSS
 * properties, and exposes each kind as an ordered list of direct children. accept routes
 * HmlVisitor instances to visitDoubleString and other visitors to the generic element visit.
 * $$$reportNull$$$0 is the shared failure path. Indexes 1 and 2 reject a null visitor, and indexes
 * 3 and 4 reject a null list result.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.HmlBracedExpression;
import com.huawei.ace.language.psi.HmlCssProperty;
import com.huawei.ace.language.psi.HmlDoubleString;
import com.huawei.ace.language.psi.HmlVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HmlDoubleStringImpl extends ASTWrapperPsiElement implements HmlDoubleString {
    public HmlDoubleStringImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull HmlVisitor visitor) {
        if (visitor == null) {
            $$$reportNull$$$0(1);
        }

        // The visitor was already checked above, so visitDoubleString always receives a non-null
        // receiver.
        visitor.visitDoubleString(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor == null) {
            $$$reportNull$$$0(2);
        }

        // Non-Hml visitors skip the typed callback and get ASTWrapperPsiElement's default visit
        // instead.
        if (visitor instanceof HmlVisitor) {
            this.accept((HmlVisitor)visitor);
        } else {
            super.accept(visitor);
        }

    }

    @Override
    @NotNull
    public List<HmlBracedExpression> getBracedExpressionList() {
        // getChildrenOfTypeAsList looks only at direct children, not deeper descendants, and keeps
        // them in source order. It returns an empty list when there are none, so callers can
        // iterate without a null check.
        List<HmlBracedExpression> children = PsiTreeUtil.getChildrenOfTypeAsList(this, HmlBracedExpression.class);
        // Index 3 selects the getBracedExpressionList wording of the return-value error.
        if (children == null) {
            $$$reportNull$$$0(3);
        }

        return children;
    }

    @Override
    @NotNull
    public List<HmlCssProperty> getCssPropertyList() {
        List<HmlCssProperty> children = PsiTreeUtil.getChildrenOfTypeAsList(this, HmlCssProperty.class);
        // This is the same guard with index 4, which names getCssPropertyList in the message.
        if (children == null) {
            $$$reportNull$$$0(4);
        }

        return children;
    }

    private static void $$$reportNull$$$0(int i) {
        // return-value failures report "class.method", parameter failures "param of class.method"
        Object[] args = new Object[i == 3 || i == 4 ? 2 : 3];
        switch (i) {
            case 3:
            case 4:
                args[0] = "com/huawei/ace/language/psi/impl/HmlDoubleStringImpl";
                break;
            case 1:
            case 2:
                args[0] = "visitor";
                break;
            default:
                args[0] = "node";
        }

        switch (i) {
            case 3:
                args[1] = "getBracedExpressionList";
                break;
            case 4:
                args[1] = "getCssPropertyList";
                break;
            default:
                args[1] = "com/huawei/ace/language/psi/impl/HmlDoubleStringImpl";
        }

        switch (i) {
            case 1:
            case 2:
                args[2] = "accept";
                break;
            // The array was sized to two for indexes 3 and 4, so there is no third slot to fill
            // here.
            case 3:
            case 4:
                break;
            default:
                args[2] = "<init>";
        }

        String message = String.format(i != 3 && i != 4 ? "Argument for @NotNull parameter '%s' of %s.%s must not be null" : "@NotNull method %s.%s must not return null", args);
        switch (i) {
            case 3:
            case 4:
                throw new IllegalStateException(message);
            default:
                throw new IllegalArgumentException(message);
        }
    }
}
