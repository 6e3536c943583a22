package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.type.CPPType;

/**
 * An element that declares something of a type, such as a variable, a parameter or a function.
 */
public interface Declarator extends CPPPsiElement {
    /**
     * @return the type of what is declared, or null when it cannot be told
     */
    CPPType getTypeOfDeclarator();
}
