/*
 * Member lookup for an overloadable operator expression: the name comes from the element itself
 * and the searched object is its first argument, overriding the base class's child-index defaults;
 * at least one argument is required.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class CPPMemberOperatorReference<T extends OverloadableOperator> extends CPPMemberReferenceBase<T> {
    public CPPMemberOperatorReference(@NotNull T element) {
        super(element);
    }

    @Override
    public CPPName getCPPName() {
        return myElement.getCPPName();
    }

    @Override
    protected PsiElement getTarget() {
        return myElement.getArguments()[0];
    }
}
