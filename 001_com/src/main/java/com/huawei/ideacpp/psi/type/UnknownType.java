/*
 * Placeholder type that carries only a display name, used as its string form. Instantiation
 * returns the same object, and is and isExactly report no match against any type, including
 * itself.
 */
package com.huawei.ideacpp.psi.type;

import com.intellij.psi.PsiElement;

import java.util.Map;

public class UnknownType extends CPPType {
    private final String name;

    public UnknownType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public CPPType instantiate(Map<PsiElement, CPPType> typeArguments) {
        return this;
    }

    @Override
    public boolean is(CPPType rhsType) {
        return false;
    }

    @Override
    public boolean isExactly(CPPType rhsType) {
        return false;
    }
}
