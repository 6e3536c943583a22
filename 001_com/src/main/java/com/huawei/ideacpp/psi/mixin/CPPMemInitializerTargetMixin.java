/*
 * Gives a member-initializer target node a reference, so resolving its name is handed to
 * CPPMemInitializerTargetReference. getReference builds a new reference on every call and caches
 * nothing on the element.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPMemInitializerTarget;
import com.huawei.ideacpp.psi.references.CPPMemInitializerTargetReference;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;

public abstract class CPPMemInitializerTargetMixin extends ASTWrapperPsiElement implements CPPMemInitializerTarget {
    public CPPMemInitializerTargetMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public PsiReference getReference() {
        return new CPPMemInitializerTargetReference(this);
    }
}
