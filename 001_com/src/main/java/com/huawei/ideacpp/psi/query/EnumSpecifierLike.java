package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;

/**
 * An enum declaration, with or without its list of enumerators.
 */
public interface EnumSpecifierLike extends CPPNamedElement, CPPPsiElement {
    /**
     * @return true when the enum is declared without its enumerators
     */
    boolean isOpaque();
}
