/*
 * Declares a namespace alias as a symbol of the current scope. getDeclaringSymbols returns a list
 * built by Symbol.listFrom around one Symbol made from this element. The element reports its name
 * through its identifier child's CPPName and its kind as ALIAS.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPNamespaceAliasDefinition;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPNamespaceAliasDefinitionMixin
        extends ASTWrapperPsiElement
        implements CurrentScopeSymbolDeclarator, SymbolicElement, CPPNamespaceAliasDefinition {
    public CPPNamespaceAliasDefinitionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public List<ISymbol> getDeclaringSymbols() {
        return Symbol.listFrom(new Symbol(this));
    }

    @Nullable
    @Override
    public CPPName getCPPName() {
        return getIdentifier().getCPPName();
    }

    @NotNull
    @Override
    public SymbolKind getSymbolKind() {
        // Every symbol from this element is reported as ALIAS, whatever namespace it names.
        return SymbolKind.ALIAS;
    }

}
