/*
 * Represents an enum type by holding its parsed enum specifier. The type never changes under
 * template instantiation, and two enum types are the same when the PsiManager considers their
 * specifiers equivalent.
 */
package com.huawei.ideacpp.psi.type;

import com.huawei.ideacpp.conversion.Conversion;
import com.huawei.ideacpp.conversion.NoopConversion;
import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class EnumType extends CPPType
{

    private final CPPEnumSpecifier specifier;

    public EnumType(CPPEnumSpecifier specifier)
    {
        this.specifier = specifier;
    }

    public CPPEnumSpecifier getSpecifier()
    {
        return this.specifier;
    }

    @Override
    public CPPType instantiate(Map<PsiElement, CPPType> typeArguments)
    {
        return this;  // An EnumType does not change with instantiation
    }

    @Override
    public boolean is(CPPType type)
    {
        if (!(type instanceof EnumType))
        {
            return false;
        }

        // Two enum types are the same if their specifiers are equivalent PSI elements
        PsiManager manager = PsiManager.getInstance(specifier.getProject());
        // The PsiManager comes from this specifier's project, and it decides equivalence rather
        // than reference identity.
        return manager.areElementsEquivalent(this.specifier, ((EnumType)type).getSpecifier());
    }

    public boolean isOpaque()
    {
        return specifier.isOpaque();
    }

    @Override
    public String toString()
    {
        CPPName name = specifier.getCPPName();
        if (name == null)
        {
            // Anonymous enums print under a "<anon>" segment appended to the enclosing namespace.
            name = CPPName.fromSegment("<anon>");
        }
        return (specifier.getNamespace().concat(name)).getSimpleName() + cvString();
    }

    // Return the conversion product of this type to another type
    @Nullable
    @Override
    public Conversion typeFindImplicitConversionPrimitive(CPPType to)
    {
        // Only a non-opaque enum converts implicitly, and only to a builtin type, using the no-op
        // conversion. Opaque enums or other targets give null.
        if (!isOpaque() && to instanceof BuiltinType)
        {
            return NoopConversion.INSTANCE;
        }
        return null;
    }
}
