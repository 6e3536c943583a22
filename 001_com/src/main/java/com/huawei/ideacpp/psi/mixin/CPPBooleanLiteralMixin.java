/*
 * Types a true or false literal as bool and exposes its value, which also answers whether a
 * condition made of it always holds.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPBooleanLiteral;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPBooleanLiteralMixin extends ASTWrapperPsiElement implements CPPBooleanLiteral {
    public CPPBooleanLiteralMixin(final @NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        return BuiltinType.BOOL;
    }

    // true when the literal's token is the TRUE keyword
    public boolean getValue() {
        // Only the first child token is inspected; any token other than TRUE, such as FALSE, gives
        // false.
        return getNode().getFirstChildNode().getElementType() == CPPElementTypes.TRUE ;
    }
    @Override
    public boolean cppIsConditionAlwaysTrue(){
        return getValue();
    }
}
