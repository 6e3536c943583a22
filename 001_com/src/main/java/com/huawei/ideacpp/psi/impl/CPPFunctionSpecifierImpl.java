/*
 * Represents a function specifier node; it only hands the node to CPPFunctionSpecifierMixin, so
 * any behaviour comes from there.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPFunctionSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPFunctionSpecifierMixin;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPFunctionSpecifierImpl extends CPPFunctionSpecifierMixin implements CPPFunctionSpecifier {

    public CPPFunctionSpecifierImpl(@NotNull ASTNode node) {
        super(node);
    }

}
