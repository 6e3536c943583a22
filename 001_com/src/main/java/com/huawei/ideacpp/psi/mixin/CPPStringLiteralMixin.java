/*
 * Gives every string literal the same fixed type, pointer to char, held in one shared constant
 * rather than built on each call.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPStringLiteral;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPStringLiteralMixin extends ASTWrapperPsiElement implements CPPStringLiteral {
    /**
     * Built once when the class loads, and the literal's text, prefix and length do not affect it.
     */
    public static final CPPType STRING_LITERAL_TYPE = new PointerType(BuiltinType.CHAR);

    public CPPStringLiteralMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        return STRING_LITERAL_TYPE;
    }
}
