/*
 * Macro definition: its opening line is never null, while its body and closing line may be null.
 */
package com.huawei.ideacmake.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CMakeMacroDef extends PsiElement {
    @Nullable
    CMakeMacrobody getMacrobody();

    @NotNull
    CMakeMbegin getMbegin();

    @Nullable
    CMakeMend getMend();
}
