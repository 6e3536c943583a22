/*
 * Treats a declaration written inside a condition, as in if (int x = f()), as a variable symbol.
 * The name, the text offset and renaming all go through the id expression returned by extractId,
 * so navigation lands on the declared name rather than on the start of the declaration. The
 * initializer is the braced list when one is present, and otherwise the plain expression. No
 * parameter list is ever reported.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPConditionDeclaration;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPConditionDeclarationMixin
        extends ASTWrapperPsiElement
        implements CPPConditionDeclaration {

    public CPPConditionDeclarationMixin(
            @NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public List<CPPParameterDeclaration> getParameterList() {
        // This returns null rather than an empty list, so callers must handle null.
        return null;
    }

    @Override
    @Nullable
    public CPPPsiElement getInitializingExpression() {
        // The braced form is checked first: for if (T x{1}) the braced list is returned, and for
        // if (T x = 1) the expression.
        CPPBracedInitList bracedInitList = this.getBracedInitList();
        if (bracedInitList != null) {
            return bracedInitList;
        }
        return this.getExpression();
    }

    @Override
    @Nullable
    public CPPName getCPPName() {
        CPPIdExpression idExpression = this.extractId();
        // When there is no id, for example in incomplete code, there is no name.
        if (idExpression == null) {
            return null;
        } else {
            return idExpression.getCPPName();
        }
    }

    @NotNull
    @Override
    public SymbolKind getSymbolKind() {
        return SymbolKind.VARIABLE;
    }

    @Override
    public int getTextOffset() {
        CPPIdExpression idExpression = this.extractId();
        // Without an id, the offset falls back to the element's own start.
        if (idExpression == null) {
            return super.getTextOffset();
        } else {
            return idExpression.getTextOffset();
        }
    }

    @Override
    public PsiElement setName(@NotNull String name)
            throws IncorrectOperationException {
        CPPIdExpression idExpression = this.extractId();
        // Renaming needs an id to edit; without one the rename is refused.
        if (idExpression == null) {
            throw new IncorrectOperationException();
        }
        idExpression.setName(name);
        // Returns this declaration, not the id expression, once the id has been renamed in place.
        return this;
    }
}
