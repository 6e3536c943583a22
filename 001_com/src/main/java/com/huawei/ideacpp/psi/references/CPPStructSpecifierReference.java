/*
 * Resolves the name in a struct specifier to struct declarations only, using STRUCT as the name
 * kind for both lookup and completion. Unlike the base class, the lookup starts at the specifier's
 * parent. It also returns every hit, without the name-hiding filter.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.symbol.CIdExpressionResolveCollector;
import com.huawei.ideacpp.psi.symbol.CIdExpressionVariantsCollector;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.ResolveResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * class Class<T>
 * 引用实例化前的Class<T>，而不是引用实例化后的Class<int>之类
 * 名字查询的NameKind是STRUCT
 */
public class CPPStructSpecifierReference extends CPPUnqualifiedReference<CPPStructSpecifier> {
    public CPPStructSpecifierReference(@NotNull CPPStructSpecifier element) {
        super(element, new TextRange(0, element.getTextLength()));
    }

    @Override
    public ResolveResult[] multiResolve(boolean incompleteCode) {
        CPPName name = myElement.getCPPName();
        if (name == null) return ResolveResult.EMPTY_ARRAY;
        CIdExpressionResolveCollector collector = new CIdExpressionResolveCollector(name, SymbolCollector.NameKind.STRUCT);
        PsiElement parent = myElement.getParent();
        // The walk starts at the parent, not at the specifier, and yields nothing when the parent
        // is not a CPPPsiElement.
        if (!(parent instanceof CPPPsiElement)) return ResolveResult.EMPTY_ARRAY;
        ScopeWalker.walkScopes((CPPPsiElement) parent, collector);
        // Each collected symbol is wrapped as is, so two same-named declarations both appear
        // instead of going through name hiding.
        return collector.getResolution().stream().map(symbol -> new PsiElementResolveResult(symbol.getPsi())).toArray(ResolveResult[]::new);
    }

    @Override
    public Object[] getVariants() {
        // Completion walks from the specifier itself, while resolution starts at its parent.
        CIdExpressionVariantsCollector collector = new CIdExpressionVariantsCollector(SymbolCollector.NameKind.STRUCT);
        ScopeWalker.walkScopes((CPPPsiElement) myElement, collector);
        return collector.getVariants();
    }

    @Nullable
    @Override
    protected CPPName getCPPName() {
        return myElement.getCPPName();
    }
}
