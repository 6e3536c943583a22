package com.huawei.deveco.res.databind.lang.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The type arguments of a generic type.
 */
public interface PsiDbTypeArguments extends PsiElement {
    @NotNull
    List<PsiDbType> getTypeList();
}
