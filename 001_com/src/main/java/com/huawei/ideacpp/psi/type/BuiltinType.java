/*
 * Models builtin arithmetic and void types as lists of keyword tokens, keeping one shared instance
 * per distinct token set so that types can be compared against the constants. The constants come
 * from fromElements, and parsed PSI nodes go through fromTypeList or fromType. Both share the
 * INTERNS map, whose keys are built from sorted token text. The classification helpers read only
 * the token list, and implicit conversions to other builtins are passed to ConversionUtil.
 */
package com.huawei.ideacpp.psi.type;

import com.google.common.collect.Lists;
import com.huawei.ideacpp.conversion.Conversion;
import com.huawei.ideacpp.conversion.ConversionUtil;
import com.huawei.ideacpp.psi.CPPBuiltinType;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPTokenType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

public class BuiltinType extends CPPType
{

    /**
     * Declared before the constants below because static fields are initialised in text order, so
     * fromElements would otherwise find a null map while building VOID. New entries are inserted
     * only while holding this map's lock.
     */
    private final static HashMap<String, BuiltinType> INTERNS = new HashMap<>();

    public final static BuiltinType VOID = fromElements(Collections.singletonList(CPPElementTypes.VOID));
    public final static BuiltinType CHAR = fromElements(Collections.singletonList(CPPElementTypes.CHAR));
    public final static BuiltinType SIGNED_CHAR = fromElements(Lists.newArrayList(CPPElementTypes.SIGNED, CPPElementTypes.CHAR));
    public final static BuiltinType UNSIGNED_CHAR = fromElements(Lists.newArrayList(CPPElementTypes.UNSIGNED, CPPElementTypes.CHAR));
    public final static BuiltinType SHORT = fromElements(Collections.singletonList(CPPElementTypes.SHORT));
    public final static BuiltinType SIGNED_SHORT = fromElements(Lists.newArrayList(CPPElementTypes.SIGNED, CPPElementTypes.SHORT));
    public final static BuiltinType UNSIGNED_SHORT = fromElements(Lists.newArrayList(CPPElementTypes.UNSIGNED, CPPElementTypes.SHORT));
    public final static BuiltinType INT = fromElements(Collections.singletonList(CPPElementTypes.INT));
    public final static BuiltinType SIGNED_INT = fromElements(Lists.newArrayList(CPPElementTypes.SIGNED, CPPElementTypes.INT));
    public final static BuiltinType UNSIGNED_INT = fromElements(Lists.newArrayList(CPPElementTypes.UNSIGNED, CPPElementTypes.INT));
    public final static BuiltinType LONG = fromElements(Collections.singletonList(CPPElementTypes.LONG));
    public final static BuiltinType FLOAT = fromElements(Collections.singletonList(CPPElementTypes.FLOAT));
    public final static BuiltinType DOUBLE = fromElements(Collections.singletonList(CPPElementTypes.DOUBLE));
    public final static BuiltinType LONG_DOUBLE = fromElements(Lists.newArrayList(CPPElementTypes.LONG, CPPElementTypes.DOUBLE));
    public final static BuiltinType BOOL = fromElements(Collections.singletonList(CPPElementTypes.BOOL));

    /**
     * Tokens in the order of the first call for a key: because keys are sorted, a later call with
     * the same tokens in another order gets that first instance and its order.
     */
    private final List<IElementType> tokens;

    protected BuiltinType(List<IElementType> tokens)
    {
        this.tokens = tokens;
    }

    private static BuiltinType fromElements(List<IElementType> types)
    {
        // The key ignores token order and has no separator, so [UNSIGNED, CHAR] and [CHAR,
        // UNSIGNED] sort to the same text and share one instance.
        String key = types.stream().map(BuiltinType::stringifyElement).sorted().collect(Collectors.joining());
        BuiltinType builtinType = INTERNS.get(key);
        if (builtinType != null)
        {
            return builtinType;
        }
        // Re-check under the lock before interning a new instance
        synchronized (INTERNS)
        {
            builtinType = INTERNS.get(key);
            if (builtinType == null)
            {
                builtinType = new BuiltinType(types);
                INTERNS.put(key, builtinType);
            }
        }
        return builtinType;
    }

    public static BuiltinType fromTypeList(List<CPPBuiltinType> types)
    {
        // The key is built from each PSI node's source text, sorted and joined, so word order in
        // the source does not change the key.
        String key = types.stream().map(CPPBuiltinType::getText).sorted().collect(Collectors.joining());

        BuiltinType builtinType;
        // The first lookup holds the lock only for the read. The lock is then taken again for
        // check-then-insert, which reads again because another thread may have inserted the key in
        // between.
        synchronized (INTERNS)
        {
            builtinType = INTERNS.get(key);
        }
        if (builtinType != null)
        {
            return builtinType;
        }

        synchronized (INTERNS)
        {
            builtinType = INTERNS.get(key);
            if (builtinType == null)
            {
                builtinType = new BuiltinType(types
                        .stream()
                        .map(t -> {   // get first child node
                            // Each PSI type node must begin with a CPPTokenType leaf, and that
                            // leaf's element type becomes one stored token.
                            IElementType elementType = t.getNode().getFirstChildNode().getElementType();
                            if (elementType instanceof CPPTokenType)
                            {
                                return (CPPTokenType)elementType;
                            }
                            else
                            {
                                // Thrown inside the lock before put, so a failing list stores
                                // nothing.
                                throw new IllegalArgumentException("from type list error");
                            }
                        })
                        .collect(Collectors.toList()));
                INTERNS.put(key, builtinType);
            }
        }
        return builtinType;
    }

    public static BuiltinType fromType(CPPBuiltinType builtinType)
    {
        return fromTypeList(Collections.singletonList(builtinType));
    }

    public boolean hasAuto()
    {
        // True when any stored token is AUTO. AutoType.is also checks this to treat such builtins
        // as equal to auto.
        return ContainerUtil.exists(tokens, id -> id.equals(CPPElementTypes.AUTO));
    }

    /**
     * Converts an element token to text.
     *
     * @param t The element token to convert.
     * @return A text string of the supplied element token.
     */
    private static String stringifyElement(IElementType t)
    {
        // CPPTokenType tokens print their element text, and any other element type falls back to
        // toString.
        return t instanceof CPPTokenType ? ((CPPTokenType)t).getElementText() : t.toString();
    }

    @Override
    public String toString()
    {
        return String.join(" ", ContainerUtil.map(tokens, BuiltinType::stringifyElement)) + cvString();
    }

    // Instantiate a template
    @Override
    public CPPType instantiate(Map<PsiElement, CPPType> typeArguments)
    {
        // For builtin types, there are no type elements to instantiate
        return this;
    }

    @Override
    public boolean is(@Nullable CPPType other)
    {
        // Null and every non-builtin type, including AutoType, give false here.
        if (!(other instanceof BuiltinType))
        {
            return false;
        }
        // A type containing `auto` matches any other `auto`-containing type with the same cv-qualifiers
        return tokens.equals(((BuiltinType)other).tokens) || (hasAuto() && AutoType.INSTANCE.isExactly(other));
    }

    public boolean isSigned()
    {
        // Any token list without UNSIGNED counts as signed, including bool, floating types and
        // void.
        return !isUnsigned();
    }

    public boolean isUnsigned()
    {
        return tokens.contains(CPPElementTypes.UNSIGNED);
    }

    public boolean isLongDouble()
    {
        return tokens.contains(CPPElementTypes.DOUBLE) && tokens.contains(CPPElementTypes.LONG);
    }

    public boolean isDouble()
    {
        // Also true for long double, whose tokens include DOUBLE, so isFloatingPoint covers it
        // too.
        return tokens.contains(CPPElementTypes.DOUBLE);
    }

    public boolean isFloat()
    {
        return tokens.contains(CPPElementTypes.FLOAT);
    }

    public boolean isFloatingPoint()
    {
        return isDouble() || isFloat();
    }

    /**
     * Get the rank of an integer type, to help in performing the "usual arithmetic conversions" (a standard procedure for
     * reconciling the types of two binary operands).
     *
     * @return The integer rank of the specified integer type. The higher the rank number, the higher the rank.
     */
    public int getIntegerRank()
    {
        // Long double is checked first so that its LONG token is not counted as an integer rank.
        // It gets 0, the non-integral rank.
        if (isLongDouble())
        {
            return 0;
        }
        // Counting LONG tokens separates long long (2, rank 6) from long or unsigned long (1, rank
        // 5).
        long longs = tokens.stream().filter(t -> t == CPPElementTypes.LONG).count();
        if (longs == 2)
        {
            return 6;
        }
        if (longs == 1)
        {
            return 5;
        }
        // SHORT is tested before INT, so short int and unsigned short int rank 3, not 4.
        if (tokens.contains(CPPElementTypes.SHORT))
        {
            return 3;
        }
        if (tokens.contains(CPPElementTypes.INT))
        {
            return 4;
        }
        if (tokens.contains(CPPElementTypes.CHAR))
        {
            return 2;
        }
        if (tokens.contains(CPPElementTypes.BOOL))
        {
            return 1;
        }
        return 0;
    }

    public boolean isIntegral()
    {
        // Rank 0 marks non-integral types, so bool and char count as integral while void, float
        // and double do not.
        return getIntegerRank() != 0;
    }

    public boolean isArithmetic()
    {
        return isIntegral() || isFloatingPoint();
    }

    public BuiltinType performIntegralPromotion()
    {
        // isExactly also compares cv and reference, and the constants are unqualified, so a const
        // short or a char reference is returned unchanged rather than promoted.
        if (isExactly(CHAR) || isExactly(SHORT) || isExactly(BOOL))
        {
            return INT;
        }
        if (isExactly(SIGNED_CHAR) || isExactly(SIGNED_SHORT))
        {
            return SIGNED_INT;
        }
        if (isExactly(UNSIGNED_CHAR) || isExactly(UNSIGNED_SHORT))
        {
            return UNSIGNED_INT;
        }
        // Other types are returned unchanged
        return this;
    }

    @Override
    // Return the result type of a prefix/postfix increment/decrement operation to this type
    @Nullable
    public CPPType typeXcrementType()
    {
        // Auto-containing types and void yield null; every other builtin yields itself.
        if (hasAuto() || isExactly(VOID))
        {
            return null;
        }
        return this;
    }

    // Return the conversion product of this type to another type
    @Nullable
    @Override
    public Conversion typeFindImplicitConversionPrimitive(CPPType to)
    {
        if (to instanceof BuiltinType)
        {
            // Only builtin targets are delegated; any other target gives null.
            return ConversionUtil.convertBuiltinType(this, (BuiltinType)to);
        }
        return null;
    }
}
