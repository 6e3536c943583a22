/*
 * Singleton type printed as std::nullptr_t. It is equal only to itself, template instantiation
 * leaves it unchanged, and it converts implicitly only to pointers.
 */
package com.huawei.ideacpp.psi.type;

import com.huawei.ideacpp.conversion.Conversion;
import com.huawei.ideacpp.conversion.NoopConversion;
import com.intellij.psi.PsiElement;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class CPPNullPointerType extends CPPType
{

    public static final CPPNullPointerType INSTANCE = new CPPNullPointerType();

    private CPPNullPointerType()
    {
    }

    @Override
    public CPPType instantiate(Map<PsiElement, CPPType> typeArguments)
    {
        return this;
    }

    @Override
    public boolean is(CPPType other)
    {
        return this == other;
    }

    @Override
    public boolean canAssignBindFrom(CPPType from)
    {
        if (!super.canAssignBindFrom(from))
        {
            return false;
        }
        // After the base const and reference binding rules pass, only either null-pointer
        // singleton or a pointer type may be bound. ArrayType also qualifies because it extends
        // PointerType.
        return from instanceof CNullPointerType || from instanceof CPPNullPointerType || from instanceof PointerType;
    }

    @Override
    public String toString()
    {
        return "std::nullptr_t";
    }

    @Override
    @Nullable
    public Conversion typeFindImplicitConversionPrimitive(CPPType to)
    {
        // Unlike the NULL type, builtin targets give null here; only pointer types get the no-op
        // conversion.
        if (to instanceof PointerType)
        {
            return NoopConversion.INSTANCE;
        }
        return null;
    }
}
