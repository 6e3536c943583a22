/*
 * Computes the result type of C and C++ expressions from their operand types: binary and unary
 * arithmetic, integral-only and shift operators, logical operators, increment and decrement, and
 * the common pointer type of two pointer operands. Every operator method works only on BuiltinType
 * operands and returns null for any other operand, and null for a floating-point operand where an
 * integral one is needed. Mixed integral operands are first promoted and then ranked by integer
 * rank and signedness. The composite pointer path first handles null-pointer operands, then a void
 * pointer, and then walks both pointer chains level by level before rebuilding the result from the
 * base type outwards.
 */
package com.huawei.ideacpp.psi.type;

import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPPsiElement;

import java.util.ArrayDeque;
import java.util.Deque;

import org.jetbrains.annotations.Nullable;

/**
 * Other type-related utility methods
 */
public class TypeUtil {

    /**
     * Picks the widest floating type in the order long double, double, float, so float with double
     * gives DOUBLE; when neither operand is floating it falls back to the promoted integral rule.
     */
    @Nullable
    public static CPPType binaryArithmeticOperationType(CPPType lhsType, CPPType rhsType) {
        if (lhsType instanceof BuiltinType && rhsType instanceof BuiltinType) {
            if (((BuiltinType) lhsType).isLongDouble() || ((BuiltinType) rhsType).isLongDouble()) {
                return BuiltinType.LONG_DOUBLE;
            } else if (((BuiltinType) lhsType).isDouble() || ((BuiltinType) rhsType).isDouble()) {
                return BuiltinType.DOUBLE;
            } else if (((BuiltinType) lhsType).isFloat() || ((BuiltinType) rhsType).isFloat()) {
                return BuiltinType.FLOAT;
            } else {
                return integralOperationTypeInternal((BuiltinType) lhsType, (BuiltinType) rhsType);
            }
        }

        return null;
    }

    /**
     * Like binaryArithmeticOperationType, but a floating-point operand on either side makes the
     * result null instead of a floating type.
     */
    @Nullable
    public static CPPType binaryIntegralOperationType(CPPType lhsType, CPPType rhsType) {
        if (lhsType instanceof BuiltinType && rhsType instanceof BuiltinType) {
            if (((BuiltinType) lhsType).isFloatingPoint() || ((BuiltinType) rhsType).isFloatingPoint()) {
                return null;
            }

            return integralOperationTypeInternal((BuiltinType) lhsType, (BuiltinType) rhsType);
        }

        return null;
    }

    /**
     * Both operands are promoted before they are compared, so types below the promoted rank never
     * come back from here. When the signedness and rank both match, the right-hand type is
     * returned, because the comparison is strict.
     */
    private static CPPType integralOperationTypeInternal(BuiltinType unpromotedLhsType,
            BuiltinType unpromotedRhsType) {
        BuiltinType lhsType = unpromotedLhsType.performIntegralPromotion();
        BuiltinType rhsType = unpromotedRhsType.performIntegralPromotion();

        int lhsRank = lhsType.getIntegerRank();
        boolean lhsIsUnsigned = lhsType.isUnsigned();

        int rhsRank = rhsType.getIntegerRank();
        boolean rhsIsUnsigned = rhsType.isUnsigned();

        if (lhsIsUnsigned == rhsIsUnsigned) {
            // The types have the same signedness (both signed or both unsigned). Choose the one with the highest
            // integer rank.
            return (lhsRank > rhsRank ? lhsType : rhsType);
        }

        // The types do not have the same signedness
        BuiltinType theUnsigned;
        BuiltinType theSigned;
        if (lhsIsUnsigned) {
            theUnsigned = lhsType;
            theSigned = rhsType;
        } else {
            theUnsigned = rhsType;
            theSigned = lhsType;
        }

        int unsignedRank = theUnsigned.getIntegerRank();
        int signedRank = theSigned.getIntegerRank();

        // With mixed signedness, the unsigned type wins a tie or a higher rank. The signed type is
        // returned only when its rank is strictly greater.
        return (unsignedRank >= signedRank ? theUnsigned : theSigned);
    }

    @Nullable
    public static CPPType shiftOperationType(CPPType lhsType, CPPType rhsType) {
        if (lhsType instanceof BuiltinType && rhsType instanceof BuiltinType) {
            if (((BuiltinType) lhsType).isFloatingPoint() || ((BuiltinType) rhsType).isFloatingPoint()) {
                return null;
            }

            // Shift operators don't cause arithmetic promotions or conversions to be performed on the operands. But in
            // practice, integer promotion is always performed.
            //
            // That said, even through the operand itself is promoted, the type of the expression is not the promoted
            // result type of both operands. It's simply the type of the left operand (promoted due to the "no operands
            // cause promotions" rule above).
            return ((BuiltinType) lhsType).performIntegralPromotion();
        }

        return null;
    }

    /**
     * The result is int when the element's file is C, and bool for any other language.
     */
    public static CPPType conditionalOrLogicalResultType(CPPPsiElement psi) {
        if (psi.getContainingFile().getLanguage() == CLanguage.INSTANCE) {
            return BuiltinType.INT;
        }

        return BuiltinType.BOOL;
    }

    @Nullable
    public static CPPType unaryArithmeticOperationType(CPPType type) {
        if (type instanceof BuiltinType) {
            return ((BuiltinType) type).performIntegralPromotion();
        }

        return null;
    }

    @Nullable
    public static CPPType unaryIntegralOperationType(CPPType type) {
        if (type instanceof BuiltinType) {
            if (((BuiltinType) type).isFloatingPoint()) {
                return null;
            }

            return ((BuiltinType) type).performIntegralPromotion();
        }

        return null;
    }

    /**
     * A null operand gives null; otherwise the type itself decides its increment or decrement
     * result.
     */
    @Nullable
    public static CPPType xcrementType(CPPType type) {
        if (type == null) {
            return null;
        }

        return type.typeXcrementType();
    }

    /**
     * Two null-pointer operands give the C++ null pointer type. With one null operand, the other
     * operand's type is returned unless neither operand is a PointerType, in which case the result
     * is null. Otherwise both operands must be PointerType.
     */
    @Nullable
    public static CPPType calculateCompositePointer(CPPType lhsType, CPPType rhsType) {
        // Composite pointer types
        boolean isNullLeft = lhsType instanceof CPPNullPointerType || lhsType instanceof CNullPointerType;
        boolean isNullRight = rhsType instanceof CPPNullPointerType || rhsType instanceof CNullPointerType;

        if (isNullLeft && isNullRight) {
            return CPPNullPointerType.INSTANCE;
        } else if (isNullLeft || isNullRight) {
            if (!(lhsType instanceof PointerType) && !(rhsType instanceof PointerType)) {
                return null;
            }
            return isNullLeft ? rhsType : lhsType;
        } else if (!(lhsType instanceof PointerType) || !(rhsType instanceof PointerType)) {
            return null;
        }
        PointerType lhsPtr = (PointerType) lhsType;
        PointerType rhsPtr = (PointerType) rhsType;
        return parseNotNullPointerType(lhsPtr, rhsPtr);
    }

    /**
     * If either pointer, ignoring its own top-level qualifiers, is exactly void*, the result is a
     * pointer to void that collects const and volatile from both pointees. For example, void* with
     * const int* gives const void*.
     */
    @Nullable
    private static CPPType parseNotNullPointerType(PointerType lhsPtr,
                                                   PointerType rhsPtr) {
        PointerType voidPtrConstant = new PointerType(BuiltinType.VOID);
        CPPType lhsMemptr = lhsPtr.clearCV();
        CPPType rhsMemptr = rhsPtr.clearCV();
        if (lhsMemptr != null && lhsMemptr.isExactly(voidPtrConstant) ||
                rhsMemptr != null && rhsMemptr.isExactly(voidPtrConstant)) {
            CPPType rebuild = BuiltinType.VOID;
            if (lhsPtr.dereference().isConst() || rhsPtr.dereference().isConst()) {
                rebuild = rebuild.makeConst();
            }
            if (lhsPtr.dereference().isVolatile() || rhsPtr.dereference().isVolatile()) {
                rebuild = rebuild.makeVolatile();
            }
            return new PointerType(rebuild);
        } else {
            return createCombinedPointerType(lhsPtr, rhsPtr);
        }
    }

    @Nullable
    private static CPPType createCombinedPointerType(PointerType lhsPtr, PointerType rhsPtr) {
        CPPType lhsType = lhsPtr;
        CPPType rhsType = rhsPtr;
        // Each pointer level pushes a mask of 1 for const and 2 for volatile, merged from both
        // sides. Pushing puts the outermost level at the bottom, so the rebuild pops the innermost
        // level first.
        Deque<Integer> cvs = new ArrayDeque<>();
        int ptrLevel = 0;
        while (lhsType instanceof PointerType && rhsType instanceof PointerType) {
            cvs.push((lhsType.isConst() || rhsType.isConst() ? 1 : 0)
                    + (lhsType.isVolatile() || rhsType.isVolatile() ? 2 : 0));
            lhsType = ((PointerType) lhsType).dereference();
            rhsType = ((PointerType) rhsType).dereference();
            ptrLevel += 1;
        }
        // The two chains have different pointer depths, so no composite exists.
        if (lhsType instanceof PointerType || rhsType instanceof PointerType) {
            return null;
        }

        CPPType lhsMemptr = lhsType.clearCV();
        if (lhsMemptr != null && !lhsMemptr.isExactly(rhsType.clearCV())) {
            return null;
        }

        int cv = (lhsType.isConst() || rhsType.isConst() ? 1 : 0)
                + (lhsType.isVolatile() || rhsType.isVolatile() ? 2 : 0);
        CPPType composite = lhsType;
        // If the base lacks a qualifier from the mask, that qualifier is added. hasAddConst then makes
        // every pointer level above it const as well.
        boolean hasAddConst = false;
        if ((cv == 1 || cv == 3) && !composite.isConst()) {
            composite = composite.makeConst();
            hasAddConst = true;
        }
        if ((cv == 2 || cv == 3) && !composite.isVolatile()) {
            composite = composite.makeVolatile();
            hasAddConst = true;
        }

        return getCPPTypeInPtrLevel(ptrLevel, cvs, composite, hasAddConst);
    }

    /**
     * Wraps the base in one pointer per level, popping masks from the innermost level outwards.
     * Inner levels take const from their mask or from hasAddConst, and volatile from their mask.
     * The outermost level (ptrLevel 1) skips that step. Example for int* const* with int**: pop 1
     * gives const pointer to int, then pop 0 adds a plain outer pointer.
     */
    private static CPPType getCPPTypeInPtrLevel(int pLevel, Deque<Integer> cvs, CPPType cppType, boolean hasConst) {
        int ptrLevel = pLevel;
        CPPType composite = cppType;
        boolean hasAddConst = hasConst;
        while (ptrLevel != 0) {
            int cv = cvs.pop();
            composite = new PointerType(composite);
            if (ptrLevel != 1) {
                if (cv == 1 || cv == 3 || hasAddConst) {
                    composite = composite.makeConst();
                }
                if (cv == 2 || cv == 3) {
                    composite = composite.makeVolatile();
                }
            }
            --ptrLevel;
            if (composite == null) {
                throw new IllegalArgumentException("composite is null");
            }
            // When a level's const or volatile state differs from its mask, the level is made
            // const, and every level above it is then made const as well.
            if ((cv == 1 || cv == 3) ^ composite.isConst()
                    || (cv == 2 || cv == 3) ^ composite.isVolatile()) {
                composite = composite.makeConst();
                hasAddConst = true;
            }
        }

        return composite;
    }
}
