/*
 * Parameter type list element that reports whether the list ends in a variadic ellipsis.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPParameterTypeList;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public abstract class CPPParameterTypeListMixin extends ASTWrapperPsiElement implements CPPParameterTypeList {
    public CPPParameterTypeListMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public boolean hasVarargs() {
        // Only direct children are searched, so a VARARGS token nested deeper does not count.
        return findChildByType(CPPElementTypes.VARARGS) != null;
    }
}
