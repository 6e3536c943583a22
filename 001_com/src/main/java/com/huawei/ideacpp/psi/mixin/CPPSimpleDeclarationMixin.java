/*
 * Collects the symbols a simple declaration introduces, in a fixed order. Symbols from its
 * declaration specifiers come first, then one Symbol per init-declarator. For a declaration like
 * int a = 1, b; the list holds the specifier symbols followed by symbols for a and for b.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPInitDeclaratorList;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class CPPSimpleDeclarationMixin extends ASTWrapperPsiElement implements CurrentScopeSymbolDeclarator, CPPSimpleDeclaration {
    public CPPSimpleDeclarationMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public List<ISymbol> getDeclaringSymbols() {
        final List<ISymbol> symbols = new ArrayList<>();
        contributeDeclSpec(symbols);
        contributeVariablesOrTypedef(getInitDeclaratorList(), symbols);
        return symbols;
    }

    private void contributeDeclSpec(final Collection<ISymbol> symbols) {
        symbols.addAll(getDeclarationSpecifiers().getDeclaringSymbols());
    }

    private void contributeVariablesOrTypedef(final CPPInitDeclaratorList initDeclaratorList, final Collection<ISymbol> symbols) {
        // With no declarator list the result holds only the specifier symbols, and a null list is
        // a normal case here, not an error.
        if (initDeclaratorList == null) {
            return;
        }

        final List<CPPInitDeclarator> initDeclarators = initDeclaratorList.getInitDeclaratorList();
        // Each declarator becomes its own Symbol in the order the list returns them, and nothing
        // removes duplicate names.
        for (final CPPInitDeclarator initDeclarator : initDeclarators) {
            symbols.add(new Symbol(initDeclarator));
        }

    }
}
