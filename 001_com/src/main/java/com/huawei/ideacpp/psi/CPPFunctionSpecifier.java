/*
 * Declares a function specifier node adding nothing beyond CPPPsiElement and
 * FunctionSpecifierTokenTypes.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.FunctionSpecifierTokenTypes;

public interface CPPFunctionSpecifier extends CPPPsiElement, FunctionSpecifierTokenTypes {

}
