package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPPsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * A node the grammar could not tell apart (a declaration or an expression); it is resolved by
 * looking up the names it uses.
 */
public interface Ambiguous extends CPPPsiElement {
    /**
     * @return the reading that the names resolve to, or null when none fits
     */
    @Nullable
    CPPPsiElement disambiguate();
}
