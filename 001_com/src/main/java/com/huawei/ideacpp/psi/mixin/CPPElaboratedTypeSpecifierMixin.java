/*
 * Links an elaborated type specifier such as "struct Foo" to its declaration through a reference,
 * and gets its type by resolving that reference.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPElaboratedTypeSpecifier;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.references.CPPElaboratedTypeSpecifierReference;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@link CPPElaboratedTypeSpecifier} mixin class.
 */
public abstract class CPPElaboratedTypeSpecifierMixin extends ASTWrapperPsiElement
        implements CPPElaboratedTypeSpecifier {
    public CPPElaboratedTypeSpecifierMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public PsiReference getReference() {
        // A new reference object is created on every call, including each call made from asType.
        return new CPPElaboratedTypeSpecifierReference(this);
    }

    @Nullable
    @Override
    public CPPType asType() {
        // The type is whatever TypeProvider derives from the target this reference resolves to.
        return TypeProvider.resolveTypeUsingReference(getReference());
    }
}
