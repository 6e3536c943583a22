/*
 * Wraps a CSS property node of the Hml tree and exposes three kinds of children: an optional
 * braced expression, any number of functions, and an optional HmlPropertyValueList. The string
 * node classes return lists of these properties, and each property leads on to its functions and
 * its value list. accept routes HmlVisitor instances to visitCssProperty and others to the base
 * visit. $$$reportNull$$$0 rejects a null visitor with IllegalArgumentException and a null
 * function list with IllegalStateException.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.HmlBracedExpression;
import com.huawei.ace.language.psi.HmlCssProperty;
import com.huawei.ace.language.psi.HmlFunction;
import com.huawei.ace.language.psi.HmlPropertyValueList;
import com.huawei.ace.language.psi.HmlVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HmlCssPropertyImpl extends ASTWrapperPsiElement implements HmlCssProperty {
    public HmlCssPropertyImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull HmlVisitor visitor) {
        if (visitor == null) {
            $$$reportNull$$$0(1);
        }

        // This is reached only with a non-null visitor, because the check above throws first.
        visitor.visitCssProperty(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor == null) {
            $$$reportNull$$$0(2);
        }

        // Non-Hml visitors get the inherited accept, so generic PSI traversal still covers CSS
        // properties.
        if (visitor instanceof HmlVisitor) {
            this.accept((HmlVisitor)visitor);
        } else {
            super.accept(visitor);
        }

    }

    @Override
    @Nullable
    public HmlBracedExpression getBracedExpression() {
        // Returns the first direct braced-expression child, or null if the property has none.
        return (HmlBracedExpression)this.findChildByClass(HmlBracedExpression.class);
    }

    @Override
    @NotNull
    public List<HmlFunction> getFunctionList() {
        // Every direct HmlFunction child is gathered in order, so a property with several function
        // children gets them all here. A property with none gets an empty list.
        List<HmlFunction> children = PsiTreeUtil.getChildrenOfTypeAsList(this, HmlFunction.class);
        if (children == null) {
            $$$reportNull$$$0(3);
        }

        return children;
    }

    @Override
    @Nullable
    public HmlPropertyValueList getPropertyValueList() {
        // Unlike the functions, only one value list is looked up: the first direct child, or null
        // if it is absent.
        return (HmlPropertyValueList)this.findChildByClass(HmlPropertyValueList.class);
    }

    /**
     * Only index 3 is a return failure here, and it names getFunctionList. The two nullable
     * getters have no index because null is a valid result for them.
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
                args[0] = "com/huawei/ace/language/psi/impl/HmlCssPropertyImpl";
                break;
            default:
                args[0] = "node";
        }

        switch (index) {
            case 3:
                args[1] = "getFunctionList";
                break;
            default:
                args[1] = "com/huawei/ace/language/psi/impl/HmlCssPropertyImpl";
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
        // Index 3 throws IllegalStateException for the broken return. Every other index throws
        // IllegalArgumentException for a null argument.
        switch (index) {
            case 3:
                throw new IllegalStateException(message);
            default:
                throw new IllegalArgumentException(message);
        }
    }
}
