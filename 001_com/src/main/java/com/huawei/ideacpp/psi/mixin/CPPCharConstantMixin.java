/*
 * Gives a character constant its type according to the language of the containing file.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPCharConstant;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPCharConstantMixin extends ASTWrapperPsiElement implements CPPCharConstant {
    public CPPCharConstantMixin(final @NotNull ASTNode node) {
        super(node);
    }

    // character constants have type int in C and char in C++
    @Nullable
    @Override
    public CPPType getType() {
        // Language.is checks identity with the C language, so any other language, including C++,
        // gets char, and 'a' is int only when the file's language is C itself.
        final boolean isC= getContainingFile().getLanguage().is(CLanguage.INSTANCE);
        return isC ? BuiltinType.INT : BuiltinType.CHAR;
    }
}
