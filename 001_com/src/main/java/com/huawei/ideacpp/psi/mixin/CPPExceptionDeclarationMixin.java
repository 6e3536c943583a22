/*
 * Models the declaration in a C++ exception handler as a symbol of kind VARIABLE. Its name and its
 * text offset both come from the identifier that extractId() finds, so the symbol's position is
 * the name rather than the start of the declaration. With no identifier, the name is null and the
 * offset falls back to the element's own offset. It reports no initializing expression and no
 * parameter list.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPExceptionDeclaration;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPExceptionDeclarationMixin extends ASTWrapperPsiElement implements CPPExceptionDeclaration {
    public CPPExceptionDeclarationMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPPsiElement getInitializingExpression() {
        return null;
    }

    @Nullable
    @Override
    public CPPName getCPPName() {
        CPPIdExpression idExpr = extractId();
        if (idExpr == null) {
            return null;
        }
        return idExpr.getCPPName();
    }

    @NotNull
    @Override
    public SymbolKind getSymbolKind() {
        return SymbolKind.VARIABLE;
    }

    @Override
    public int getTextOffset() {
        CPPIdExpression id = extractId();
        return id == null ? super.getTextOffset() : id.getTextOffset();
    }

    @Nullable
    @Override
    public List<CPPParameterDeclaration> getParameterList() {
        return null;
    }
}
