package com.huawei.ideacpp.psi.type;

import com.huawei.ideacpp.conversion.Conversion;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;

import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

/**
 * <p>Represent the type information of an element.</p>
 * <p>The design mode of this class is prototype.</p>
 */
public abstract class CPPType implements Cloneable
{

    /**
     * A type holds exactly one level, so a reference to a reference cannot be represented.
     */
    private enum ReferenceLevel
    {
        NONE, REFERENCE, RVALUE_REFERENCE
    }

    private boolean isConst = false;

    private boolean isVolatile = false;

    private ReferenceLevel refLevel = ReferenceLevel.NONE;

    // Matches two types, letting generic and `auto` types decide the match when present
    public static boolean match(CPPType source, CPPType target, Map<PsiElement, CPPType> deducedTypes)
    {
        // A generic type always matches another generic type
        if (source instanceof GenericType && target instanceof GenericType)
        {
            return true;
        }

        // An auto type always matches a generic type
        if ((source instanceof GenericType && target instanceof AutoType) ||
                (target instanceof GenericType && source instanceof AutoType))
        {
            return true;
        }

        // If the target is generic or auto, use its special "match" function
        if (target instanceof GenericType || target instanceof AutoType)
        {
            // The target is non-null here, so a null source is passed on to its match.
            return target.match(source, deducedTypes);
        }

        // Otherwise delegate to the source type
        if (source != null && target != null)
        {
            return source.match(target, deducedTypes);
        }
        else
        {
            // A null on either side with no generic or auto involved never matches.
            return false;
        }
    }

    // Instantiate a template with specific type arguments
    public abstract CPPType instantiate(Map<PsiElement, CPPType> typeArguments);

    // Returns true if this and {@code other} could be used interchangeably, but does not consider cv-references
    public abstract boolean is(CPPType other);

    // Returns true if the value and category of this type matches the other
    public boolean isExactly(CPPType other)
    {
        // Null is never exact, and const, volatile and reference level must all agree before the
        // subclass comparison runs.
        return other != null && matchesRefCvness(other) && is(other);
    }

    protected boolean matchesRefCvness(CPPType other)
    {
        if (other == null)
        {
            return false;
        }
        return this.isConst == other.isConst && this.isVolatile == other.isVolatile && this.refLevel == other.refLevel;
    }

    public boolean match(CPPType other, Map<PsiElement, CPPType> deducedTypes)
    {
        return isExactly(other);
    }

    public boolean isConst()
    {
        return this.isConst;
    }

    /**
     * Returns a modified clone and never changes this, so interned and singleton instances stay
     * unqualified. Returns null if cloning fails, which is logged.
     */
    @Nullable
    private CPPType setConst(boolean value)
    {
        CPPType ret = null;
        try
        {
            Object clone = clone();
            if (!(clone instanceof CPPType))
            {
                return null;
            }
            ret = (CPPType)clone();
            ret.isConst = value;
        }
        catch (CloneNotSupportedException ex)
        {
            Logger.getInstance(CPPType.class).warn(ex);
        }
        return ret;
    }

    public boolean isVolatile()
    {
        return this.isVolatile;
    }

    private CPPType setVolatile(boolean value)
    {
        CPPType ret = null;
        try
        {
            Object obj = clone();
            if (obj instanceof CPPType)
            {
                ret = (CPPType)obj;
                ret.isVolatile = value;
            }
        }
        catch (CloneNotSupportedException ex)
        {
            Logger.getInstance(CPPType.class).warn(ex);
        }
        return ret;
    }

    @Nullable
    public CPPType makeConst()
    {
        return setConst(true);
    }

    @Nullable
    public CPPType makeNotConst()
    {
        return setConst(false);
    }

    /**
     * Converts the current type to its volatile equivalent counterpart.
     *
     * @return The volatile equivalent of the specified type.
     */
    public CPPType makeVolatile()
    {
        return setVolatile(true);
    }

    public CPPType makeNotVolatile()
    {
        return setVolatile(false);
    }

    public CPPType clearCV()
    {
        // Throws NullPointerException if the const clone fails, while the volatile step may still
        // return null.
        return Objects.requireNonNull(setConst(false)).setVolatile(false);
    }

    protected String cvString()
    {
        // The reference marker comes before the qualifiers, so a const lvalue reference to int
        // prints as int& const.
        String str = "";
        if (isReference())
        {
            str += "&";
        }
        else if (isRvalueReference())
        {
            str += "&&";
        }
        if (isConst)
        {
            str += " const";
        }
        if (isVolatile)
        {
            str += " volatile";
        }
        return str;
    }

    @Nullable
    public CPPType makeReference()
    {
        return setRefLevel(ReferenceLevel.REFERENCE);
    }

    @Nullable
    public CPPType makeRvalueReference()
    {
        return setRefLevel(ReferenceLevel.RVALUE_REFERENCE);
    }

    @Nullable
    public CPPType clearReference()
    {
        return setRefLevel(ReferenceLevel.NONE);
    }

    public boolean isNotReference()
    {
        return !isAnyReference();
    }

    public boolean isAnyReference()
    {
        return isReference() || isRvalueReference();
    }

    public boolean isReference()
    {
        return this.refLevel == ReferenceLevel.REFERENCE;
    }

    private boolean isRvalueReference()
    {
        return this.refLevel == ReferenceLevel.RVALUE_REFERENCE;
    }

    @Nullable
    private CPPType setRefLevel(ReferenceLevel refLevel)
    {
        CPPType ret = null;
        try
        {
            Object obj = clone();
            if (!(obj instanceof CPPType))
            {
                return null;
            }
            ret = (CPPType)obj;
            ret.refLevel = refLevel;
        }
        catch (CloneNotSupportedException ex)
        {
            Logger.getInstance(CPPType.class).warn(ex);
        }
        return ret;
    }

    // Returns true if a value of this type can be bound to another type without a cast or copy.
    // For example, a const lvalue reference can bind to either and lvalue or an rvalue,
    //              while a rvalue reference can only bind to an rvalue
    public boolean canAssignBindFrom(CPPType source)
    {
        // Cannot bind const to non-const
        if (source.isConst && !isConst)
        {
            return false;
        }

        // A const lvalue reference binds to everything
        if (isConst && isReference())
        {
            // The source must be non-null. Checks run in order and the first decisive one wins, so
            // a const int& target accepts an int&& source before the rvalue rules are reached.
            return true;
        }

        // rvalue references bind only to rvalues
        if (isRvalueReference())
        {
            return source.isRvalueReference();
        }

        // lvalue references bind only to lvalue references
        if (source.isReference())
        {
            // Example: a plain int target from an int& source fails here.
            return isReference();
        }

        // finally, a reference must not bind to an rvalue reference, and structs are never assigned
        return isReference()
                ? !source.isRvalueReference()
                : !(this instanceof StructType);
    }

    // Returns true if a value of this type can be static_cast to another type
    public boolean canStaticCastBindFrom(CPPType source)
    {
        if (source.isConst && !isConst)
        {
            return false;
        }
        if (source.isRvalueReference() && isReference())
        {
            return false;
        }
        // Only reference targets can succeed, and an rvalue-reference source never binds to an
        // lvalue reference.
        return isAnyReference();
    }

    /**
     * Return the resulting type of a prefix/postfix increment/decrement operation to this type
     *
     * @return The provided(new) type, {@code null} if no valid type is provided
     */
    @Nullable
    public CPPType typeXcrementType()
    {
        // By default no increment or decrement result exists; BuiltinType overrides this.
        return null;
    }

    // Return the conversion product of this type to another type
    @Nullable
    public Conversion typeFindImplicitConversionPrimitive(CPPType to)
    {
        // By default no implicit conversion exists; subclasses opt in.
        return null;
    }
}
