/*
 * Names an opaque enum declaration, such as `enum class E : int;`, by its identifier.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPOpaqueEnumDeclaration;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPOpaqueEnumDeclarationMixin
    extends ASTWrapperPsiElement
    implements CPPOpaqueEnumDeclaration, CPPNamedElement {

    public CPPOpaqueEnumDeclarationMixin(@NotNull final ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPName getCPPName() {
        // The name is taken directly from the identifier child.
        return getIdentifier().getCPPName();
    }
}
