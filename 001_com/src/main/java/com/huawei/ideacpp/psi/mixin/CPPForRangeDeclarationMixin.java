/*
 * Treats the variable introduced by a range-based for loop as a symbol of kind VARIABLE. Its name
 * is taken from the identifier that extractId() finds, and it is null when there is none. The
 * declared type, the parameter list and the initializing expression are all reported as null, so
 * callers get none of them from this element.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPForRangeDeclaration;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPForRangeDeclarationMixin extends ASTWrapperPsiElement implements CPPForRangeDeclaration {
    public CPPForRangeDeclarationMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getTypeOfDeclaration() {
        // No type is derived from the declaration text here, so callers must handle null.
        return null;
    }

    @Nullable
    @Override
    public List<CPPParameterDeclaration> getParameterList() {
        return null;
    }

    @Nullable
    @Override
    public CPPPsiElement getInitializingExpression() {
        return null;
    }

    @Nullable
    @Override
    public CPPName getCPPName() {
        CPPIdExpression idExpression = extractId();
        return idExpression == null ? null : idExpression.getCPPName();
    }

    @NotNull
    @Override
    public SymbolKind getSymbolKind() {
        return SymbolKind.VARIABLE;
    }
}
