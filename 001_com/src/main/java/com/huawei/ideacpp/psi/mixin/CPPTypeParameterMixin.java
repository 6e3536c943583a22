/*
 * PSI element for a template type parameter. It reports the fixed TYPE_PARAMETER symbol kind, a
 * single-segment name taken from its identifier, and a GenericType bound to itself as its declared
 * type.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPTypeParameter;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.GenericType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPTypeParameterMixin
        extends ASTWrapperPsiElement
        implements CPPTypeParameter {
    public CPPTypeParameterMixin(@NotNull final ASTNode node) {
        super(node);
    }

    @NotNull
    @Override
    public SymbolKind getSymbolKind() {
        return SymbolKind.TYPE_PARAMETER;
    }

    @Nullable
    @Override
    public CPPName getCPPName() {
        final var ident = getIdent();
        // An unnamed parameter such as "template<class>" has no identifier and therefore no name.
        return ident != null ? CPPName.fromSegment(ident.getText()) : null;
    }

    @Nullable
    @Override
    public CPPType getTypeOfDeclarator() {
        // A new GenericType wrapping this element is created on every call.
        return new GenericType(this);
    }
}
