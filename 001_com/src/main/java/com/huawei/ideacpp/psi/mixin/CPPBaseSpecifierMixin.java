/*
 * Gives a base specifier a reference so the named base can be resolved. A new reference object is
 * created on each call.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPBaseSpecifier;
import com.huawei.ideacpp.psi.references.CPPBaseSpecifierReference;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;

public abstract class CPPBaseSpecifierMixin extends ASTWrapperPsiElement implements CPPBaseSpecifier {

    public CPPBaseSpecifierMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public PsiReference getReference() {
        return new CPPBaseSpecifierReference(this);
    }
}
