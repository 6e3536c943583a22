/*
 * Base for references that resolve an unqualified name by walking the scopes around the element.
 * Subclasses supply the name through getCPPName and may change the name kind. multiResolve feeds
 * both to a resolve collector, then filters the symbols through name hiding before wrapping each
 * one as a result. getVariants walks the same scopes with a variants collector of the same kind
 * for completion. The false passed to the Poly constructor marks the reference as not soft.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.symbol.CIdExpressionResolveCollector;
import com.huawei.ideacpp.psi.symbol.CIdExpressionVariantsCollector;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPUnqualifiedReference<T extends CPPPsiElement> extends PsiReferenceBase.Poly<T> {

    CPPUnqualifiedReference(@NotNull T element, TextRange rangeInElement) {
        super(element, rangeInElement, false);
    }

    @Override
    public ResolveResult[] multiResolve(boolean incompleteCode) {
        // 获取引用的名字
        CPPName name = getCPPName();
        if (name == null) return ResolveResult.EMPTY_ARRAY;
        // 寻找名字
        final CIdExpressionResolveCollector collector = new CIdExpressionResolveCollector(name, getNameKind());
        // 遍历scope，解析名字
        ScopeWalker.walkScopes(myElement, collector);

        return nameHiding(collector.getResolution());
    }

    /**
     * 根据名字解析的种类判断由哪种名字种类的名字来进行引用的解析
     * @return 基于名字的种类
     */
    protected SymbolCollector.NameKind getNameKind() {
        return SymbolCollector.NameKind.DEFAULT;
    }

    /**
     * 名字藏匿处理
     * 如果一个对象类型名字和其它任意名字(函数、数据或其它对象类型名字)在相同的作用域中进行了声明，则对象类型名字藏匿于其它名字。
     */
    private ResolveResult[] nameHiding(List<ISymbol> symbols) {
        // With zero or one symbol nothing can be hidden, so the list is wrapped unchanged.
        if (symbols.size() < 2)
            return wrapSymbols(symbols);
        // Hiding applies only to exactly two symbols. For example, struct S plus a function S
        // yields only the function, while three or more symbols are all returned.
        if (symbols.size() == 2){
            // 如果两个名字都是或都不是结构体名，则返回两个选项
            // 如果只有一个是结构体名，则抛弃结构体名，返回另一个名字
            if (isType(symbols.get(0)) && !isType(symbols.get(1))){
                return wrapSymbols(Collections.singletonList(symbols.get(1)));
            }else if (!isType(symbols.get(0)) && isType(symbols.get(1))){
                return wrapSymbols(Collections.singletonList(symbols.get(0)));
            }
        }
        return wrapSymbols(symbols);
    }

    private boolean isType(ISymbol symbol) {
        // Only a CPPStructSpecifier counts as a type name here; any other symbol is treated as a
        // non-type and is never dropped.
        return symbol.getPsi() instanceof CPPStructSpecifier;
    }

    private ResolveResult[] wrapSymbols(Collection<ISymbol> symbols) {
        return ContainerUtil.map2Array(
                symbols,ResolveResult.class,
                iSymbol -> new PsiElementResolveResult(iSymbol.getPsi()));
    }

    @Override
    public Object[] getVariants() {
        CIdExpressionVariantsCollector collector = new CIdExpressionVariantsCollector(getNameKind());
        ScopeWalker.walkScopes((CPPPsiElement) myElement, collector);
        return collector.getVariants();
    }

    /**
     * CPPName是该引用需要查找的名字
     * null表示没有合法名字，将导致解析不到任何符号
     */
    @Nullable
    protected abstract CPPName getCPPName();
}
