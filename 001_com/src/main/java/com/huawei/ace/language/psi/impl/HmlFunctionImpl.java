/*
 * Wraps a function node of the Hml tree whose one required child is an HmlTermList, returned by
 * getTermList. accept dispatches HmlVisitor instances to visitFunction and hands other visitors to
 * the base element. A null visitor argument and a null term-list result both end in
 * $$$reportNull$$$0. It throws IllegalArgumentException for the argument and IllegalStateException
 * for the result.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.HmlFunction;
import com.huawei.ace.language.psi.HmlTermList;
import com.huawei.ace.language.psi.HmlVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class HmlFunctionImpl extends ASTWrapperPsiElement implements HmlFunction {
    public HmlFunctionImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull HmlVisitor visitor) {
        if (visitor == null) {
            $$$reportNull$$$0(1);
        }

        // Reached only after the null check, so visitFunction never gets called through a null
        // reference.
        visitor.visitFunction(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor == null) {
            $$$reportNull$$$0(2);
        }

        // The instanceof test lets generic PSI walkers visit this node too, without knowing the
        // Hml visitor type.
        if (visitor instanceof HmlVisitor) {
            this.accept((HmlVisitor)visitor);
        } else {
            super.accept(visitor);
        }

    }

    @Override
    @NotNull
    public HmlTermList getTermList() {
        // Unlike the nullable getters in the sibling classes, this looks up a child the node is
        // expected to contain, which is why the return is declared @NotNull.
        HmlTermList termList = this.findNotNullChildByClass(HmlTermList.class);
        // If a null still comes back, index 3 reports it as a broken return contract instead of
        // passing null on to callers.
        if (termList == null) {
            $$$reportNull$$$0(3);
        }

        return termList;
    }

    private static void $$$reportNull$$$0(int index) {
        // return-value failures report "class.method", parameter failures "param of class.method"
        Object[] args = new Object[index == 3 ? 2 : 3];
        switch (index) {
            case 1:
            case 2:
                args[0] = "visitor";
                break;
            case 3:
                args[0] = "com/huawei/ace/language/psi/impl/HmlFunctionImpl";
                break;
            default:
                args[0] = "node";
        }

        switch (index) {
            case 3:
                args[1] = "getTermList";
                break;
            default:
                args[1] = "com/huawei/ace/language/psi/impl/HmlFunctionImpl";
        }

        switch (index) {
            case 1:
            case 2:
                args[2] = "accept";
                break;
            // This is left empty because args has only two slots for index 3.
            case 3:
                break;
            default:
                args[2] = "<init>";
        }

        String message = String.format(index != 3 ? "Argument for @NotNull parameter '%s' of %s.%s must not be null" : "@NotNull method %s.%s must not return null", args);
        switch (index) {
            case 3:
                throw new IllegalStateException(message);
            default:
                throw new IllegalArgumentException(message);
        }
    }
}
