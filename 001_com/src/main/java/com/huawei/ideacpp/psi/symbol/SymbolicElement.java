package com.huawei.ideacpp.psi.symbol;

import com.intellij.psi.PsiElement;

/**
 * An element that declares a symbol, of the kind it reports.
 */
public interface SymbolicElement extends PsiElement {
    SymbolKind getSymbolKind();
}
