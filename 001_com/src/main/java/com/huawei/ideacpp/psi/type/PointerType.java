/*
 * Models a C++ pointer type as a wrapper around its pointee type, with the pointer's own const and
 * volatile qualifiers added by the base type. Identity checks and template matching compare only
 * the pointee types. Assignment and static-cast binding accept null pointer literals, a zero
 * integer, or another pointer whose pointee is compatible. Implicit conversion to another pointer
 * is a no-op when the pointees agree after clearing cv qualifiers and references, or when
 * ConversionUtil.hasParentType accepts them.
 */
package com.huawei.ideacpp.psi.type;

import com.huawei.ideacpp.conversion.Conversion;
import com.huawei.ideacpp.conversion.ConversionUtil;
import com.huawei.ideacpp.conversion.NoopConversion;
import com.intellij.psi.PsiElement;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PointerType extends CPPType {
    private final CPPType toType;

    /**
     * A null pointee is rejected with an IllegalArgumentException, so every instance holds a
     * non-null toType.
     */
    public PointerType(@NotNull CPPType toType) {
        if (toType == null) {
            reportNullViolation(0);
        }
        this.toType = toType;
    }

    @NotNull
    public CPPType dereference() {
        CPPType toType = this.toType;
        if (toType == null) {
            reportNullViolation(1);
        }
        return toType;
    }

    @Override
    public CPPType instantiate(Map<PsiElement, CPPType> typeArguments) {
        // Instantiation rebuilds the pointer around the instantiated pointee, so T* with T mapped
        // to int becomes int*.
        return new PointerType(toType.instantiate(typeArguments));
    }

    @Override
    public boolean is(CPPType type) {
        if (!(type instanceof PointerType)) {
            return false;
        }
        // Only the pointee types are compared here; the pointer's own qualifiers are not checked.
        return ((PointerType) type).toType.is(toType);
    }

    @Override
    public boolean isExactly(CPPType type) {
        if (!(type instanceof PointerType)) {
            return false;
        }
        return ((PointerType) type).toType.isExactly(toType);
    }

    @Override
    public boolean match(CPPType other, Map<PsiElement, CPPType> deducedTypes) {
        if (!(other instanceof PointerType)) {
            return false;
        }
        return CPPType.match(toType, ((PointerType) other).toType, deducedTypes);
    }

    @Override
    public boolean canAssignBindFrom(CPPType from) {
        // The base class check runs first; only when it passes are the pointer-specific rules
        // applied.
        if (!super.canAssignBindFrom(from)) {
            return false;
        }
        // nullptr can be assigned to any pointer type
        if (from instanceof CNullPointerType ||
                from instanceof CPPNullPointerType ||
                from instanceof ZeroIntType) {
            return true;
        } else if (from instanceof PointerType) {
            return isCompatiblePointeeType(((PointerType) from).toType);
        }

        return false;
    }

    @Override
    public boolean canStaticCastBindFrom(CPPType from) {
        // Uses the same pointee rule as assignment binding.
        if (!super.canStaticCastBindFrom(from)) {
            return false;
        }

        // nullptr can be assigned to any pointer type
        if (from instanceof CNullPointerType ||
                from instanceof CPPNullPointerType ||
                from instanceof ZeroIntType) {
            return true;
        } else if (from instanceof PointerType) {
            return isCompatiblePointeeType(((PointerType) from).toType);
        }

        return false;
    }

    private boolean isCompatiblePointeeType(CPPType fromPointee) {
        // If either side is a multi-level pointer, a const may only be added at the first level
        // below, for example from int** to int* const*.
        if (toType instanceof PointerType || fromPointee instanceof PointerType) {
            // Multi-level pointers: the pointee types must match, allowing only an added const
            return toType.isExactly(fromPointee) || toType.isExactly(fromPointee.makeConst());
        }

        // The target pointee must keep at least the const and volatile qualifiers of the source pointee
        return (toType.isConst() || !fromPointee.isConst()) &&
                (toType.isVolatile() || !fromPointee.isVolatile());
    }

    @Override
    public String toString() {
        return toType.toString() + "*" + cvString();
    }

    /**
     * Yields the pointer type itself.
     */
    @Override
    public CPPType typeXcrementType() {
        return this;
    }

    @Override
    @Nullable
    public Conversion typeFindImplicitConversionPrimitive(CPPType to) {
        if (!(to instanceof PointerType)) {
            return null;
        }

        // The cv qualifiers and then any reference are stripped from both pointees, so const
        // Derived* and Base* are compared as Derived and Base.
        CPPType clearCVDereference = dereference().clearCV();
        CPPType fromPointee = clearCVDereference == null ? null : clearCVDereference.clearReference();
        CPPType clearCVtoDereference = ((PointerType) to).dereference().clearCV();
        CPPType toPointee = clearCVtoDereference == null ? null : clearCVtoDereference.clearReference();
        // The fromPointee null check keeps isExactly from being called on null.
        if (fromPointee != null && fromPointee.isExactly(toPointee)) {
            return NoopConversion.INSTANCE;
        } else if (ConversionUtil.hasParentType(fromPointee, toPointee)) {
            return NoopConversion.INSTANCE;
        }

        return null;
    }

    /**
     * Index 1 builds the two-argument "must not return null" message for dereference and throws
     * IllegalStateException; any other index builds the three-argument message for the
     * constructor's toType parameter and throws IllegalArgumentException.
     */
    private static void reportNullViolation(int index) {
        String firstArg = index != 1 ? "toType" : "com/huawei/ideacpp/psi/type/PointerType";
        String secondArg = index != 1 ? "com/huawei/ideacpp/psi/type/PointerType" : "dereference";
        String thirdArg = index != 1 ? "<init>" : null;
        int i = index != 1 ? 3 : 2;
        Object[] args = new Object[i];
        switch (index) {
            case 1:
                args[0] = firstArg;
                args[1] = secondArg;
                break;
            default:
                args[0] = firstArg;
                args[1] = secondArg;
                args[2] = thirdArg;
                break;
        }
        String format = String.format(index != 1 ? "Argument for @NotNull parameter '%s' of %s.%s must not be null" : "@NotNull method %s.%s must not return null", args);
        throw index != 1 ? new IllegalArgumentException(format) : new IllegalStateException(format);
    }
}
