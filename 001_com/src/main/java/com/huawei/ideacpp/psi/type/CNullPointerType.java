/*
 * Singleton type printed as NULL. It is identical only to itself, template instantiation leaves it
 * unchanged, and it accepts the same bind sources as the std::nullptr_t type.
 */
package com.huawei.ideacpp.psi.type;

import com.huawei.ideacpp.conversion.Conversion;
import com.huawei.ideacpp.conversion.NoopConversion;
import com.intellij.psi.PsiElement;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class CNullPointerType extends CPPType
{

    public static final CNullPointerType INSTANCE = new CNullPointerType();

    private CNullPointerType()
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
        // Once the base cv and reference checks pass, sources are limited to the two null-pointer
        // singletons and pointer types. For example, an int BuiltinType source gives false.
        return from instanceof CNullPointerType || from instanceof CPPNullPointerType || from instanceof PointerType;
    }

    @Override
    public String toString()
    {
        return "NULL";
    }

    @Override
    @Nullable
    public Conversion typeFindImplicitConversionPrimitive(CPPType to)
    {
        // Uses the no-op conversion for both pointer and builtin targets, such as NULL to int; any
        // other target gives null.
        if (to instanceof PointerType || to instanceof BuiltinType)
        {
            return NoopConversion.INSTANCE;
        }
        return null;
    }
}
