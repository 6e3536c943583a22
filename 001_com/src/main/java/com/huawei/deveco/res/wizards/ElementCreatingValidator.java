/*
 * Input validator that also hands back the PSI elements it created.
 */
package com.huawei.deveco.res.wizards;

import com.intellij.openapi.ui.InputValidator;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface ElementCreatingValidator extends InputValidator {
    @NotNull
    PsiElement[] getCreatedElements();
}
