/*
 * Pointer literal element whose type is always the C++ null pointer type.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPPointerLiteral;
import com.huawei.ideacpp.psi.type.CPPNullPointerType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPPointerLiteralMixin extends ASTWrapperPsiElement implements CPPPointerLiteral {
    public CPPPointerLiteralMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPType getType() {
        // The literal's text is never inspected; every pointer literal gets this singleton.
        return CPPNullPointerType.INSTANCE;
    }
}
