/*
 * Function parameter declaration as a named symbol of kind VARIABLE. Its name comes from the
 * declarator's id expression, which may be absent for an unnamed parameter. A default argument,
 * either braced or plain, serves as its initializer.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.query.CPPInitializer;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPParameterDeclarationMixin
        extends ASTWrapperPsiElement
        implements CPPParameterDeclaration, CPPNamedElement, SymbolicElement, CPPInitializer {
    public CPPParameterDeclarationMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public List<ISymbol> getDeclaringSymbols() {
        // Declares exactly one symbol, the parameter itself.
        return Symbol.listFrom(new Symbol(this));
    }

    @Override
    @NotNull
    public SymbolKind getSymbolKind() {
        return SymbolKind.VARIABLE;
    }

    @Override
    @Nullable
    public CPPName getCPPName() {
        CPPIdExpression idExpression = extractId();
        // Null for an unnamed parameter such as the bare int in f(int).
        return idExpression == null ? null : idExpression.getCPPName();
    }

    @Override
    public String getName() {
        CPPName cppName = getCPPName();
        // Falls back to the empty string so callers never receive null.
        return cppName == null ? "" : cppName.getSimpleName();
    }

    @Override
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
        CPPDirectDeclarator directDeclarator = getDirectDeclarator();
        CPPIdExpression idExpression;
        // Renaming an unnamed parameter fails, because there is no id expression to rewrite.
        if (directDeclarator == null || (idExpression = directDeclarator.getIdExpression()) == null) {
            throw new IncorrectOperationException();
        }
        idExpression.setName(name);
        return this;
    }

    @Override
    @Nullable
    public CPPPsiElement getInitializingExpression() {
        // A braced default argument is preferred; otherwise the plain expression is used, and null
        // is returned when there is no default.
        CPPBracedInitList bracedInitList = getBracedInitList();
        if (bracedInitList != null) {
            return bracedInitList;
        }
        CPPExpression cppExpression = getExpression();
        if (cppExpression != null) {
            return cppExpression;
        }
        return null;
    }

    @Nullable
    @Override
    public List<CPPParameterDeclaration> getParameterList() {
        // A parameter declaration has no nested parameter list of its own, so null is returned.
        return null;
    }

    @Override
    public int getDeclarationAvailableOffset() {
        CPPPsiElement initializingExpression = getInitializingExpression();
        if (initializingExpression != null) {
            // The symbol counts as visible from the start of its default argument; with none, it
            // counts from just past the end of the whole declaration.
            return initializingExpression.getTextOffset();
        }
        CPPBracedInitList bracedInitList = getBracedInitList();
        if (bracedInitList != null) {
            return bracedInitList.getTextOffset();
        }
        return getTextOffset() + getTextLength();
    }

    @Override
    public void delete() throws IncorrectOperationException {
        // Deletion is delegated to the comma-list helper, since a parameter sits among
        // comma-separated siblings.
        CPPPsiUtils.deleteCommaSeparatedElement(this);
    }
}
