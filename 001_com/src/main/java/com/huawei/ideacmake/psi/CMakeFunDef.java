/*
 * Function definition: its opening line is never null, while its body and closing line may be.
 */
package com.huawei.ideacmake.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CMakeFunDef extends PsiElement {
    @NotNull
    CMakeFbegin getFbegin();

    @Nullable
    CMakeFend getFend();

    @Nullable
    CMakeFunbody getFunbody();
}
