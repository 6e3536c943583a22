/*
 * Decides whether and how a value of one C++ type can be converted to another, returning a
 * Conversion or null when none is found. Explicit lookups handle casts to void, struct conversion
 * operators and enum-to-builtin casts. Implicit lookups try the source struct's conversion
 * operators and then single-argument constructors of a target struct. Non-struct sources fall back
 * to an exact match, a static coercion table and then the type's own rule. Both struct paths share
 * match, which prefers a directly compatible result type over a pattern match and gives up on
 * ties.
 */
package com.huawei.ideacpp.conversion;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.EnumType;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.huawei.ideacpp.psi.type.StructType;
import com.huawei.ideacpp.utils.CPPHierarchyUtils;
import com.intellij.openapi.util.Pair;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class ConversionUtil {
    /**
     * Keyed first by source type, then by target type; a hit is returned before the source type's
     * own implicit rule is consulted.
     */
    private static final HashMap<CPPType, HashMap<CPPType, Conversion>> IMPLICIT_PRIMITIVE_COERCIONS = new HashMap<CPPType, HashMap<CPPType, Conversion>>() {
        {
            final HashMap<CPPType, Conversion> intCoercions = new HashMap<>();

            put(BuiltinType.INT, intCoercions);
        }
    };

    @Nullable
    public static Conversion findExplicitConversion(final CPPType from, final CPPType to) {
        // Checked before the source type, so any type, even a struct with no conversions, can be
        // cast to void.
        if (BuiltinType.VOID.isExactly(to)) {
            return VoidConversion.INSTANCE;
        }

        // A struct source succeeds only through its declared explicit conversions, and an enum
        // converts to any builtin as a no-op. Every other pairing yields null.
        if (from instanceof StructType) {
            return findExplicitConversionStruct((StructType) from, to);
        }
        else if(from instanceof EnumType) {
            if(to instanceof BuiltinType) {
                return NoopConversion.INSTANCE;
            }
        }

        return null;
    }

    /**
     * Structs go through conversion operators and constructors; every other source type, including
     * enums and builtins, takes the primitive path.
     */
    @Nullable
    public static Conversion findImplicitConversion(final CPPType from, final CPPType to) {
        if (from instanceof StructType) {
            return findImplicitConversionStruct((StructType) from, to);
        }
        else {
            return findImplicitConversionPrimitive(from, to);
        }
    }

    @Nullable
    private static Conversion findImplicitConversionPrimitive(final CPPType from, final CPPType to) {
        // Identical types need no conversion; for example int to int returns the shared no-op
        // before the table is read.
        if (from.isExactly(to)) {
            return NoopConversion.INSTANCE;
        }

        final HashMap<CPPType, Conversion> toMap = IMPLICIT_PRIMITIVE_COERCIONS.get(from);
        if (toMap != null && toMap.containsKey(to)) {
            return toMap.get(to);
        }

        // Pairs not in the table are delegated to the source type, so each CPPType subclass
        // supplies its own implicit rules.
        return from.typeFindImplicitConversionPrimitive(to);//general type
    }

    /**
     * True only when both are structs and maybeParent exactly matches one of the superclasses that
     * CPPHierarchyUtils returns for type's declaration.
     */
    public static boolean hasParentType(final CPPType type, final CPPType maybeParent) {
        if (type instanceof StructType && maybeParent instanceof StructType) {
            for (final CPPStructSpecifier superclass : CPPHierarchyUtils.getSuperclasses(((StructType) type).getDeclaration())) {
                if (superclass.asType().isExactly(maybeParent)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks run in order: char to any integral type is silent, double to float warns about
     * precision, and float to an integral type warns about data loss. Every other pair, including
     * widening ones, is a silent no-op.
     */
    public static Conversion convertBuiltinType(final BuiltinType from, final BuiltinType to){
        if(BuiltinType.CHAR.isExactly(from)&&to.isIntegral()){
            return NoopConversion.INSTANCE;
        }

        if(from.isDouble()&&to.isFloat()){
            return new NoopConversion("floating-point precision loss");
        }

        if(from.isFloat()&&to.isIntegral()){
            return new NoopConversion("floating-point data loss");
        }

        return NoopConversion.INSTANCE;
    }

    @Nullable
    private static Conversion findExplicitConversionStruct(final StructType from, final CPPType to) {
        // If the declaration does not resolve to a struct specifier, no conversion is offered.
        final CPPStructSpecifier struct = from.getDeclaration().getUnderlyingStructSpecifier();
        if (struct == null) {
            return null;
        }

        return match(struct.getExplicitConversions(), to);
    }

    @Nullable
    private static Conversion findImplicitConversionStruct(final StructType from, final CPPType to) {
        final CPPStructSpecifier fromStruct = from.getDeclaration().getUnderlyingStructSpecifier();
        if (fromStruct == null) {
            return null;
        }

        // Conversion operators on the source win. Constructors of the target are tried only when
        // none matches and the target is itself a resolvable struct.
        final Conversion match = match(fromStruct.getImplicitConversions(), to);
        if (match != null) {
            return match;
        }

        if (!(to instanceof StructType)) {
            return null;
        }

        final CPPStructSpecifier toStruct = ((StructType) to).getDeclaration().getUnderlyingStructSpecifier();
        if (toStruct == null) {
            return null;
        }
        return getConstructorConversion(toStruct, from);
    }

    /**
     * Finds a one-parameter constructor of struct that accepts from. An exact parameter type
     * returns at once; otherwise exactly one compatible parameter (is plus canAssignBindFrom) is
     * needed. With two or more compatible parameters the call is ambiguous and null is returned.
     */
    @Nullable
    private static Conversion getConstructorConversion(final CPPStructSpecifier struct, final StructType from) {
        OverloadUtil.Overload imperfectMatch = null;
        boolean ambiguous = false;
        for (final OverloadUtil.Overload constructor : struct.getConstructors()) {
            List<CPPType> parameterTypes = constructor.getType().getParameterTypes();
            // Constructors taking zero or several parameters cannot convert a single value, so
            // they are skipped.
            if(parameterTypes.size()!=1){
                continue;
            }
            CPPType paramType = parameterTypes.get(0);

            if(paramType.isExactly(from)) {
                return new ConstructorConversion();
            }

            if(paramType.is(from) && paramType.canAssignBindFrom(from)) {
                if (imperfectMatch == null) {
                    imperfectMatch = constructor;
                }
                else {
                    ambiguous = true;
                }
            }
        }

        // The returned object does not record which constructor matched.
        return imperfectMatch != null && !ambiguous ? new ConstructorConversion() : null;
    }

    /**
     * Picks one (conversion function, result type) entry for target to. A perfect entry's result
     * type is to and can be assigned or bound to it; a second perfect entry returns null at once.
     * Otherwise a single entry whose result type pattern-matches to is used, and two such entries
     * are ambiguous. For example, one perfect and two imperfect entries still yield the perfect
     * one.
     */
    @Nullable
    private static Conversion match(final List<Pair<Functionish, CPPType>> conversions, final CPPType to) {
        Pair<Functionish, CPPType> perfectMatch = null;
        Pair<Functionish, CPPType> imperfectMatch = null;
        boolean ambiguous = false;
        for (final Pair<Functionish, CPPType> entry : conversions) {
            if (entry.getSecond().is(to) && to.canAssignBindFrom(entry.getSecond())) {
                if (perfectMatch == null) {
                    perfectMatch = entry;
                }
                else {
                    return null;
                }
            }
            else if (entry.getSecond().match(to, new HashMap<>())) {
                if (imperfectMatch == null) {
                    imperfectMatch = entry;
                }
                else {
                    ambiguous = true;
                }
            }
        }

        final Pair<Functionish, CPPType> bestMatch = perfectMatch != null ? perfectMatch : (ambiguous ? null : imperfectMatch);
        if (bestMatch == null) {
            return null;
        }

        // A pair with no function needs no call and gives the shared no-op; otherwise the function
        // is wrapped.
        return bestMatch.getFirst() == null ? NoopConversion.INSTANCE : new FunctionConversion(bestMatch.getFirst());
    }
}
