/*
 * Gives integer literals a type and a parsed value. getNumber strips any type suffix, picks the
 * radix from the kind of the first child token, and parses the digits. The parsed value then
 * decides whether the literal gets the special zero type and whether it makes a condition always
 * true.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPIntegerConstant;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.ZeroIntType;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.diagnostic.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation of CPPIntegerConstant
 *
 */
public abstract class CPPIntegerConstantMixin extends ASTWrapperPsiElement implements CPPIntegerConstant {
    private static final Logger LOG = Logger.getInstance(CPPIntegerConstantMixin.class);

    public CPPIntegerConstantMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPType getType() {
        // TODO: size qualifiers
        return BuiltinType.INT;
    }

    @Override
    @Nullable
    public CPPType getNonPropagatableType() {
        Integer number = getNumber();
        // A literal whose value is zero, in any radix such as "0x0", gets ZeroIntType; all others,
        // including unparseable ones, get INT.
        return number != null && number == 0 ? ZeroIntType.INSTANCE : BuiltinType.INT;
    }

    @Nullable
    public Integer getNumber() {
        int radix = 10;
        String nodeText = CPPPsiUtils.stripNumberTypeSuffix(getText());

        String haveToParse;
        if (isDecimal()) {
            haveToParse = nodeText;
        } else if (isOctal()) {
            // The leading 0 of an octal literal is dropped, so "017" becomes "17" and parses as
            // 15. A lone "0" is kept so that the string is not empty.
            haveToParse = nodeText.length() > 1 ? nodeText.substring(1) : nodeText;
            radix = 8;
        } else if (isHex()) {
            // The two-character prefix is dropped: "0x1F" parses as 31, and in the binary branch
            // "0b101" parses as 5.
            haveToParse = nodeText.substring(2);
            radix = 16;
        } else if (isBinary()) {
            haveToParse = nodeText.substring(2);
            radix = 2;
        } else {
            // Any other first-token kind has no value here.
            return null;
        }

        try {
            // Digits beyond the int range, such as "4294967295", throw NumberFormatException and
            // yield null.
            return Integer.parseInt(haveToParse, radix);
        } catch (NumberFormatException e) {
            LOG.debug(e);
            return null;
        }
    }

    private boolean isHex() {
        // The literal's kind is decided only by the element type of its first child.
        return getFirstChild().getNode().getElementType() == CPPElementTypes.HEX_CONSTANT;
    }

    private boolean isBinary() {
        return getFirstChild().getNode().getElementType() == CPPElementTypes.BINARY_CONSTANT;
    }

    private boolean isOctal() {
        return getFirstChild().getNode().getElementType() == CPPElementTypes.OCTAL_CONSTANT;
    }

    private boolean isDecimal() {
        return getFirstChild().getNode().getElementType() == CPPElementTypes.DECIMAL_CONSTANT;
    }

    @Override
    public boolean cppIsConditionAlwaysTrue() {
        // True only for a parsed non-zero value; an unparseable literal never counts as always
        // true.
        Integer value = getNumber();
        if (value != null) {
            return value != 0;
        } else {
            return false;
        }
    }
}
