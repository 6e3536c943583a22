/*
 * Resolves an enum specifier's name to enum declarations and offers enum names as completions.
 * Both walk the scopes with a collector set to the ENUM kind, which gathers matches during the
 * walk and is read afterwards. Resolution starts the walk from the specifier's parent, while
 * completion starts it from the specifier itself.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPPsiElement;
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
 * CPPEnumSpecifierReference
 */
public class CPPEnumSpecifierReference extends CPPUnqualifiedReference<CPPEnumSpecifier> {
    public CPPEnumSpecifierReference(@NotNull CPPEnumSpecifier element) {
        super(element, new TextRange(0, element.getTextLength()));
    }

    @Override
    public ResolveResult[] multiResolve(boolean incompleteCode) {
        CPPName name = myElement.getCPPName();
        // An enum specifier without a name has nothing to look up.
        if (name == null) {
            return ResolveResult.EMPTY_ARRAY;
        }
        CIdExpressionResolveCollector collector = new CIdExpressionResolveCollector(name,
                SymbolCollector.NameKind.ENUM);
        PsiElement psiElement = myElement.getParent();
        // The walk needs a CPPPsiElement to start from, so any other parent yields no results
        // instead of a failed cast.
        if (!(psiElement instanceof CPPPsiElement)) {
            return ResolveResult.EMPTY_ARRAY;
        }
        ScopeWalker.walkScopes((CPPPsiElement) psiElement, collector);
        // Each collected symbol becomes one result holding its PSI element, in the collector's
        // order.
        return collector.getResolution().stream().map(s -> new PsiElementResolveResult(s.getPsi()))
                .toArray(ResolveResult[]::new);
    }

    @Override
    public Object[] getVariants() {
        CIdExpressionVariantsCollector collector = new CIdExpressionVariantsCollector(SymbolCollector.NameKind.ENUM);
        ScopeWalker.walkScopes((CPPPsiElement) myElement, collector);
        return collector.getVariants();
    }

    @Override
    protected @Nullable CPPName getCPPName() {
        return myElement.getCPPName();
    }
}
