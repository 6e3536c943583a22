/*
 * Gives a struct member declaration its symbols and its navigation name. getDeclaringSymbols lists
 * the specifier symbols, when specifiers exist, followed by one Symbol per struct declarator.
 * getName and getPresentation both take the first declarator in the list. A member line declaring
 * x and y is therefore named and shown as x. With no declarators they fall back to the base
 * element's behaviour.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class CPPStructDeclarationMixin extends ASTWrapperPsiElement implements NavigationItem, CPPStructDeclaration {
    public CPPStructDeclarationMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public List<ISymbol> getDeclaringSymbols() {
        final List<ISymbol> symbols = new ArrayList<>();
        contributeDeclSpec(symbols);
        contributeVariablesOrTypedef(getStructDeclaratorList(), symbols);
        return symbols;
    }

    private void contributeDeclSpec(final Collection<ISymbol> symbols) {
        final CPPDeclarationSpecifiers declarationSpecifiers = getDeclarationSpecifiers();
        // Specifiers can be absent, and then only declarator symbols are added.
        if (declarationSpecifiers == null) {
            return;
        }
        symbols.addAll(declarationSpecifiers.getDeclaringSymbols());
    }

    private void contributeVariablesOrTypedef(final Iterable<CPPStructDeclarator> initDeclaratorList, final Collection<ISymbol> symbols) {
        // Each struct declarator becomes one Symbol, kept in list order.
        for (final CPPStructDeclarator structDeclarator : initDeclaratorList) {
            symbols.add(new Symbol(structDeclarator));
        }
    }

    @Override
    public String getName() {
        final List<CPPStructDeclarator> list = getStructDeclaratorList();
        // The loop returns on its first pass, so only the first declarator's name is used, and an
        // empty list reaches super.getName().
        for (final CPPStructDeclarator cppStructDeclarator : list) {
            return cppStructDeclarator.getName();
        }
        return super.getName();
    }

    @Override
    public ItemPresentation getPresentation() {
        final List<CPPStructDeclarator> list = getStructDeclaratorList();
        // This uses the same first-declarator rule as getName, so the name and the presentation
        // always come from the same declarator.
        for (final CPPStructDeclarator cppStructDeclarator : list) {
            return cppStructDeclarator.getPresentation();
        }
        return super.getPresentation();
    }
}
