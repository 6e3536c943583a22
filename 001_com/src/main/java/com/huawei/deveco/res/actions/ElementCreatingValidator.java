package com.huawei.deveco.res.actions;

import com.intellij.openapi.ui.InputValidator;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Create a validator to produce PSI.
 */
public interface ElementCreatingValidator extends InputValidator {
    /**
     * get created elements
     *
     * @return an array of created elements
     */
    @NotNull
    PsiElement[] getCreatedElements();
}
