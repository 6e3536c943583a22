package com.huawei.ideacpp.psi.type;

import com.intellij.psi.PsiElement;

import java.util.Map;

/**
 * Singleton, but const, volatile and reference variants are separate clones of INSTANCE, not
 * INSTANCE itself.
 */
public class AutoType extends CPPType
{

    public static final AutoType INSTANCE = new AutoType();

    private AutoType()
    {
    }

    // An `auto` type does not get instantiated by a template - it remains an `auto` type
    @Override
    public CPPType instantiate(Map<PsiElement, CPPType> typeArguments)
    {
        return this;
    }

    /**
     * Identity alone is not enough because qualified variants are clones. Builtin types containing
     * auto also count as auto.
     */
    @Override
    public boolean is(CPPType other)
    {
        // Two `auto` types are always equal
        return this == other || other instanceof AutoType || (other instanceof BuiltinType && ((BuiltinType)other).hasAuto());
    }

    @Override
    public boolean match(CPPType other, Map<PsiElement, CPPType> deducedTypes)
    {
        // Accepts anything, null included, and records nothing in deducedTypes.
        return true; // These two types can always match
    }

    @Override
    public String toString()
    {
        return "auto" + cvString();
    }
}
