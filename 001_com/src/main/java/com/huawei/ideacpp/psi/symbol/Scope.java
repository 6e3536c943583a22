package com.huawei.ideacpp.psi.symbol;

import com.huawei.ideacpp.psi.CPPPsiElement;

/**
 * Marker interface for elements that open a scope: the symbols declared in their children are
 * visible only inside them.
 */
public interface Scope extends CPPPsiElement {
}
