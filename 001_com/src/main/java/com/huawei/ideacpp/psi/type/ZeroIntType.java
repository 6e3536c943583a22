/*
 * Singleton builtin int type that marks a literal zero. Its only behaviour of its own is the
 * implicit conversion lookup: any pointer target gets a no-op conversion that offers a quick fix
 * through LiteralZeroToNull::wrap, and every other target gets null from this method.
 */
package com.huawei.ideacpp.psi.type;

import com.huawei.ideacpp.conversion.Conversion;
import com.huawei.ideacpp.conversion.NoopConversion;
import com.huawei.ideacpp.intention.LiteralZeroToNull;
import com.huawei.ideacpp.psi.CPPElementTypes;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.psi.PsiElement;

import java.util.Collections;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

/**
 * Special type to represent the literal zero. Used for conversions to null.
 */
public class ZeroIntType extends BuiltinType {
    public static final ZeroIntType INSTANCE = new ZeroIntType();

    protected ZeroIntType() {
        super(Collections.singletonList(CPPElementTypes.INT));
    }

    @Nullable
    @Override
    public Conversion typeFindImplicitConversionPrimitive(CPPType toType) {
        if (toType instanceof PointerType) {
            return new NoopConversion("Conversion from a literal zero", new Function[]{(Function<PsiElement, IntentionAction>) LiteralZeroToNull::wrap});
        }
        return null;
    }
}
