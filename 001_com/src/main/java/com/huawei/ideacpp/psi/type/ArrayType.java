/*
 * Array type built as a pointer to its element type: it prints as the element followed by "[]",
 * and it instantiates templates by instantiating the element type.
 */
package com.huawei.ideacpp.psi.type;

import com.intellij.psi.PsiElement;

import java.util.Map;

public class ArrayType extends PointerType
{

    public ArrayType(CPPType dereferenceType)
    {
        super(dereferenceType);
    }

    @Override
    public String toString()
    {
        return dereference().toString() + "[]";
    }

    // Instantiate a template
    @Override
    public CPPType instantiate(Map<PsiElement, CPPType> typeArguments)
    {
        return new ArrayType(dereference().instantiate(typeArguments));
    }
}
