/*
 * Works out the builtin type and the numeric value of a floating literal from its text. An f
 * suffix gives float, an l suffix gives long double, and anything else gives double. The value is
 * parsed after CPPPsiUtils strips the suffix.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPFloatConstant;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPFloatConstantMixin extends ASTWrapperPsiElement implements CPPFloatConstant {
    private final static Logger LOG = Logger.getInstance(CPPFloatConstantMixin.class);

    public CPPFloatConstantMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        // Lowercasing lets F and L pass the same checks, so 2.5L becomes 2.5l and yields
        // LONG_DOUBLE.
        final String text = getText().toLowerCase(Locale.ROOT);
        if (hasSuffix(text, "f")) {
            return BuiltinType.FLOAT;
        }
        if (hasSuffix(text, "l")) {
            return BuiltinType.LONG_DOUBLE;
        }
        return BuiltinType.DOUBLE;
    }

    /**
     * A suffix counts only when the character before it is a digit or '.', so 1.f and 1e5f are
     * float.
     */
    private boolean hasSuffix(String text, String suffix) {
        // floating point number with exponent comes to this point as well as not valid suffix
        return text.endsWith(suffix) && (Character.isDigit(text.charAt(text.length() - 2))
                || text.charAt(text.length() - 2) == '.');
    }

    @Nullable
    public Float getNumber() {
        final String str = CPPPsiUtils.stripNumberTypeSuffix(getText());
        try {
            return Float.parseFloat(str);
        } catch (NumberFormatException ignored) {
            // Unparsable text is logged at debug level and reported as null.
            LOG.debug(ignored);
            return null;
        }
    }
}
